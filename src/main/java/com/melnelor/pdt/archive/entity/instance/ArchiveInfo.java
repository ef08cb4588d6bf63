/*
 * Accessor view of one archive that ArchiveDTOConverter reads. children holds its bags, which the
 * converter turns into bag DTOs, and getId has no setter here.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.Date;
import java.util.List;

/**
 * 档案
 */
public interface ArchiveInfo {
    Integer getId();

    Integer getArchiveTypeId();

    void setArchiveTypeId(Integer archiveTypeId);

    Date getCreateTime();

    void setCreateTime(Date createTime);

    Integer getCreateUserId();

    void setCreateUserId(Integer createUserId);

    String getCreateUserName();

    void setCreateUserName(String createUserName);

    /**
     * Boxed Integer; null is allowed and is copied as is.
     */
    Integer getState();

    void setState(Integer state);

    Integer getSortNo();

    void setSortNo(Integer sortNo);

    List<ArchiveCategoryVersion> getChildren();

    void setChildren(List<ArchiveCategoryVersion> children);
}
