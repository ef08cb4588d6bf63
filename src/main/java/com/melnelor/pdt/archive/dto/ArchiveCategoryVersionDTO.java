/*
 * Transfer object for one bag, filled by ArchiveDTOConverter. The converter copies the scalar
 * fields from the entity by matching property name, so renaming a getter or setter pair here
 * silently stops that field from being filled. The directory tree goes into the inherited children
 * and the loose files into files, and neither of these is copied by name.
 */
package com.melnelor.pdt.archive.dto;

import com.melnelor.bdf.util.tree.TreeDTO;

import java.util.Date;
import java.util.List;

/**
 * 材料袋: children are its top-level directories, files the files in no directory
 */
public class ArchiveCategoryVersionDTO extends TreeDTO {
    private Integer archiveId;
    private Integer categoryId;
    private Date createTime;
    private Integer createUserId;
    private String createUserName;
    private Integer sortNo;
    /**
     * Null, not empty, when the entity's childFileList was never filled, because the converter
     * passes a null list through unchanged.
     */
    private List<ArchiveFileDTO> files;

    public Integer getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(Integer archiveId) {
        this.archiveId = archiveId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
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

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public List<ArchiveFileDTO> getFiles() {
        return files;
    }

    public void setFiles(List<ArchiveFileDTO> files) {
        this.files = files;
    }
}
