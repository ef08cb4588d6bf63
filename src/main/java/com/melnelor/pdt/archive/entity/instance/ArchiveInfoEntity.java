/*
 * JPA entity on table archive_info implementing ArchiveInfo. The scalar fields are columns, and
 * the bag list is transient, held only in memory for conversion. Accessors store and return
 * exactly what they are given, without copying.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "archive_info")
public class ArchiveInfoEntity implements ArchiveInfo {
    /**
     * Field access with an identity column. There is no setter, so the id is null until the row is
     * inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer archiveTypeId;
    private Date createTime;
    private Integer createUserId;
    private String createUserName;
    /**
     * Boxed, with no default here, so it may be null.
     */
    private Integer state;
    private Integer sortNo;
    /**
     * Not persisted, so saving this entity writes no bags. A freshly loaded entity has null
     * children until a caller sets them.
     */
    @Transient
    private List<ArchiveCategoryVersion> children;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public Integer getArchiveTypeId() {
        return archiveTypeId;
    }

    @Override
    public void setArchiveTypeId(Integer archiveTypeId) {
        this.archiveTypeId = archiveTypeId;
    }

    @Override
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public Integer getCreateUserId() {
        return createUserId;
    }

    @Override
    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public String getCreateUserName() {
        return createUserName;
    }

    @Override
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    @Override
    public Integer getState() {
        return state;
    }

    @Override
    public void setState(Integer state) {
        this.state = state;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public List<ArchiveCategoryVersion> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<ArchiveCategoryVersion> children) {
        this.children = children;
    }
}
