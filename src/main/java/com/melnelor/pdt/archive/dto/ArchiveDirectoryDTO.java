/*
 * Transfer object for one directory of a bag, filled by ArchiveDTOConverter. Scalars are copied by
 * property name from the entity, sub-directories go into the inherited children, and the
 * directory's own files go into files. Both lists stay null when the entity's fileList or
 * directoryList was never set.
 */
package com.melnelor.pdt.archive.dto;

import com.melnelor.bdf.util.tree.TreeDTO;

import java.util.Date;
import java.util.List;

/**
 * 档案目录: children are its child directories, files its files
 */
public class ArchiveDirectoryDTO extends TreeDTO {
    private Integer categoryVersionId;
    private Integer archiveId;
    private Integer materialDirectoryId;
    private Date createTime;
    private Integer sortNo;
    /**
     * Boxed, so it is null when unset; test for null before unboxing it.
     */
    private Boolean required;
    /**
     * Taken from the entity's fileList, which fillDirectoryFiles on the owning bag fills.
     */
    private List<ArchiveFileDTO> files;

    public Integer getCategoryVersionId() {
        return categoryVersionId;
    }

    public void setCategoryVersionId(Integer categoryVersionId) {
        this.categoryVersionId = categoryVersionId;
    }

    public Integer getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(Integer archiveId) {
        this.archiveId = archiveId;
    }

    public Integer getMaterialDirectoryId() {
        return materialDirectoryId;
    }

    public void setMaterialDirectoryId(Integer materialDirectoryId) {
        this.materialDirectoryId = materialDirectoryId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public List<ArchiveFileDTO> getFiles() {
        return files;
    }

    public void setFiles(List<ArchiveFileDTO> files) {
        this.files = files;
    }
}
