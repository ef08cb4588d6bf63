/*
 * JPA entity on table archive_directory implementing ArchiveDirectory. The scalar fields are
 * columns, while the two lists are transient links filled in memory by the owning bag's fill
 * methods and read by the DTO converter. Accessors neither check nor copy, so a list passed in
 * stays shared with the caller.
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
@Table(name = "archive_directory")
public class ArchiveDirectoryEntity implements ArchiveDirectory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    /**
     * Null or 0 means a root. Any other value is matched against the ids in the bag's
     * directoryList, and a value that matches none leaves this directory out of the tree.
     */
    private Integer parentId;
    private Integer categoryVersionId;
    private Integer archiveId;
    private Integer materialDirectoryId;
    private Date createTime;
    private Integer sortNo;
    /**
     * Boxed, so it is null when not given; check before unboxing.
     */
    private Boolean required;
    /**
     * Null until fillDirectoryFiles runs, then a list that may be empty; it is never persisted or
     * loaded.
     */
    @Transient
    private List<ArchiveFile> fileList;
    /**
     * Null until fillChildDirectory runs, then a list, which is empty for a leaf.
     */
    @Transient
    private List<ArchiveDirectory> directoryList;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    @Override
    public Integer getCategoryVersionId() {
        return categoryVersionId;
    }

    @Override
    public void setCategoryVersionId(Integer categoryVersionId) {
        this.categoryVersionId = categoryVersionId;
    }

    @Override
    public Integer getArchiveId() {
        return archiveId;
    }

    @Override
    public void setArchiveId(Integer archiveId) {
        this.archiveId = archiveId;
    }

    @Override
    public Integer getMaterialDirectoryId() {
        return materialDirectoryId;
    }

    @Override
    public void setMaterialDirectoryId(Integer materialDirectoryId) {
        this.materialDirectoryId = materialDirectoryId;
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
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public Boolean getRequired() {
        return required;
    }

    @Override
    public void setRequired(Boolean required) {
        this.required = required;
    }

    @Override
    public List<ArchiveFile> getFileList() {
        return fileList;
    }

    @Override
    public void setFileList(List<ArchiveFile> fileList) {
        this.fileList = fileList;
    }

    @Override
    public List<ArchiveDirectory> getDirectoryList() {
        return directoryList;
    }

    @Override
    public void setDirectoryList(List<ArchiveDirectory> directoryList) {
        this.directoryList = directoryList;
    }
}
