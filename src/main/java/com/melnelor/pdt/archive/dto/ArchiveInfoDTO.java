/*
 * Transfer object for one archive, filled by ArchiveDTOConverter. Scalars are copied from the
 * entity by property name. children is filled separately from the entity's bags, each turned into
 * an ArchiveCategoryVersionDTO that carries its own directories and loose files.
 */
package com.melnelor.pdt.archive.dto;

import java.util.Date;
import java.util.List;

/**
 * 档案, with its bags when loaded
 */
public class ArchiveInfoDTO {
    private Integer id;
    private Integer archiveTypeId;
    private Date createTime;
    private Integer createUserId;
    private String createUserName;
    /**
     * Boxed and copied as is, so it is null when the entity's state is null.
     */
    private Integer state;
    private Integer sortNo;
    /**
     * Null when the entity's children was never set, since the converter keeps a null list null
     * instead of making it empty.
     */
    private List<ArchiveCategoryVersionDTO> children;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getArchiveTypeId() {
        return archiveTypeId;
    }

    public void setArchiveTypeId(Integer archiveTypeId) {
        this.archiveTypeId = archiveTypeId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public List<ArchiveCategoryVersionDTO> getChildren() {
        return children;
    }

    public void setChildren(List<ArchiveCategoryVersionDTO> children) {
        this.children = children;
    }
}
