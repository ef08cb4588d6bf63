/*
 * Contract for the archives themselves. It creates one under an archive type, orders archives
 * within their type, reads an archive with or without its bags, and deletes it. It also builds the
 * archive's business form with values, rights and dictionaries, and saves the form's data.
 */
package com.melnelor.pdt.archive.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.archive.entity.instance.ArchiveCategoryVersion;
import com.melnelor.pdt.archive.entity.instance.ArchiveInfo;
import com.melnelor.pdt.archive.entity.instance.ArchiveType;

import java.util.List;
import java.util.Map;

/**
 * 档案
 */
public interface ArchiveService {
    /**
     * ArchiveJobsTest shows a new archive in state -1 with the user as creator; without a sortNo
     * it takes the type's maximum plus one.
     */
    ArchiveInfo createArchive(Integer archiveTypeId, Integer sortNo, Boolean initCategory, UserDTO user);

    Integer getMaxSortNo(Integer archiveTypeId);

    Boolean changeSortNo(Integer sourceId, Integer targetId, UserDTO user);

    ArchiveInfo getArchive(Integer id, Boolean loadChildren);

    List<ArchiveCategoryVersion> getCategoryVersionListByArchiveId(Integer archiveId, Boolean loadChildren);

    ArchiveInfo deleteArchive(Integer id, UserDTO user);

    Map<String, Object> getArchiveFormDetail(Integer archiveInfoId, Boolean readOnly, UserDTO user) throws Exception;

    ArchiveInfo getArchiveInfo(Integer archiveId);

    ArchiveType getArchiveTypeByArchiveId(Integer archiveId);

    /**
     * data is a JSON array of items with dataObject, dataObjectDetail and value; after a save,
     * ArchiveFormJobsTest reads the archive back in state 0.
     */
    Boolean saveForm(Integer archiveInfoId, String data, UserDTO user) throws Exception;
}
