package com.melnelor.pdt.archive.entity.instance;

import java.util.Date;
import java.util.List;

/**
 * 档案材料版本(材料袋)
 */
public interface ArchiveCategoryVersion {
    Integer getId();

    Integer getArchiveId();

    void setArchiveId(Integer archiveId);

    String getName();

    void setName(String name);

    Integer getCategoryId();

    void setCategoryId(Integer categoryId);

    Date getCreateTime();

    void setCreateTime(Date createTime);

    Integer getCreateUserId();

    void setCreateUserId(Integer createUserId);

    String getCreateUserName();

    void setCreateUserName(String createUserName);

    Integer getSortNo();

    void setSortNo(Integer sortNo);

    List<ArchiveDirectory> getChildren();

    void setChildren(List<ArchiveDirectory> children);

    void setDirectoryList(List<ArchiveDirectory> directoryList);

    void setFileList(List<ArchiveFile> fileList);

    List<ArchiveFile> getChildFileList();

    /**
     * 材料袋下的文件: the files of fileList that lie in no directory.
     */
    void fillChildFile();

    /**
     * Hands each directory of directoryList its files from fileList.
     */
    void fillDirectoryFiles();

    /**
     * Hands each directory of directoryList its child directories; children become the top-level ones.
     */
    void fillChildDirectory();
}
