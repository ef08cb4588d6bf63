/*
 * Flat transfer object for one file, filled only by BeanUtils.copyProperties in
 * ArchiveDTOConverter and holding no nested lists. Each field must match a getter on the file
 * entity in both name and type, or the copy leaves it null without any error.
 */
package com.melnelor.pdt.archive.dto;

import java.util.Date;

/**
 * 档案文件
 */
public class ArchiveFileDTO {
    /**
     * Null when the entity was never saved, since the key comes from a database identity column.
     */
    private Integer id;
    private Integer archiveId;
    private Integer categoryVersionId;
    /**
     * Null or 0 means the file lies in no directory, which is how fillChildFile tests it. Such
     * files appear in the bag DTO's files list, not under any directory DTO.
     */
    private Integer directoryId;
    private String name;
    private String extension;
    private String guid;
    private String fullPath;
    private Integer sortNo;
    /**
     * Kept as text and copied as is; nothing here parses it as a number.
     */
    private String fileSize;
    private Date createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(Integer archiveId) {
        this.archiveId = archiveId;
    }

    public Integer getCategoryVersionId() {
        return categoryVersionId;
    }

    public void setCategoryVersionId(Integer categoryVersionId) {
        this.categoryVersionId = categoryVersionId;
    }

    public Integer getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(Integer directoryId) {
        this.directoryId = directoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
