/*
 * Accessor view of a directory that the bag's fill methods and ArchiveDTOConverter work through.
 * The two lists are in-memory links, and getId has no setter, so the key is set elsewhere.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.Date;
import java.util.List;

/**
 * 档案目录
 */
public interface ArchiveDirectory {
    Integer getId();

    String getName();

    void setName(String name);

    /**
     * Null or 0 marks a root in fillChildDirectory; any other value is the parent's id.
     */
    Integer getParentId();

    void setParentId(Integer parentId);

    Integer getCategoryVersionId();

    void setCategoryVersionId(Integer categoryVersionId);

    Integer getArchiveId();

    void setArchiveId(Integer archiveId);

    Integer getMaterialDirectoryId();

    void setMaterialDirectoryId(Integer materialDirectoryId);

    Date getCreateTime();

    void setCreateTime(Date createTime);

    Integer getSortNo();

    void setSortNo(Integer sortNo);

    Boolean getRequired();

    void setRequired(Boolean required);

    List<ArchiveFile> getFileList();

    void setFileList(List<ArchiveFile> fileList);

    List<ArchiveDirectory> getDirectoryList();

    void setDirectoryList(List<ArchiveDirectory> directoryList);
}
