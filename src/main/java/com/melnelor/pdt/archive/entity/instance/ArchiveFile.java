/*
 * Accessor view of a file row, which the bag's fill methods group by getDirectoryId and
 * ArchiveDTOConverter copies by property name.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.Date;

/**
 * 档案文件
 */
public interface ArchiveFile {
    Integer getId();

    Integer getArchiveId();

    void setArchiveId(Integer archiveId);

    Integer getCategoryVersionId();

    void setCategoryVersionId(Integer categoryVersionId);

    /**
     * Null or 0 leaves the file loose in its bag; any other value must equal a directory's id for
     * the file to be attached to it.
     */
    Integer getDirectoryId();

    void setDirectoryId(Integer directoryId);

    String getName();

    void setName(String name);

    String getExtension();

    void setExtension(String extension);

    String getGuid();

    void setGuid(String guid);

    String getFullPath();

    void setFullPath(String fullPath);

    Integer getSortNo();

    void setSortNo(Integer sortNo);

    String getFileSize();

    void setFileSize(String fileSize);

    Date getCreateTime();

    void setCreateTime(Date createTime);
}
