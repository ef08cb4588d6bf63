/*
 * Contract for an archive's materials: bags (ArchiveCategoryVersion) owned by an archive, a
 * directory tree inside each bag, and files held directly in a bag or in a directory. It covers
 * creating, ordering, reading and deleting bags, saving and deleting directories, and finding a
 * directory's parent node. It also covers uploading single files or a zip or rar package,
 * streaming one file out, and gathering archives, bags, directories or files for download.
 */
package com.melnelor.pdt.archive.service;

import com.melnelor.bdf.util.tree.TreeDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.archive.entity.instance.ArchiveCategoryVersion;
import com.melnelor.pdt.archive.entity.instance.ArchiveDirectory;
import com.melnelor.pdt.archive.entity.instance.ArchiveFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 档案材料: 材料袋, 目录, 文件
 */
public interface ArchiveMaterialService {
    ArchiveCategoryVersion createCategoryVersion(Integer archiveId, String name, Integer categoryId, Integer sortNo, UserDTO user);

    /**
     * Swaps the sortNo of two bags; ArchiveJobsTest sees bags A and B come back as [B, A].
     */
    Boolean changeSortNo(Integer sourceId, Integer targetId, UserDTO user);

    /**
     * The next bag sortNo: the archive's maximum plus one, or 1 for an archive with no bags, as
     * ArchiveJobsTest checks.
     */
    Integer getMaxSortNo(Integer archiveInfoId);

    ArchiveCategoryVersion getCategoryVersion(Integer categoryVersionId, Boolean initChildren);

    List<ArchiveCategoryVersion> getArchiveCategoryVersion(Integer archiveId);

    ArchiveCategoryVersion deleteCategoryVersion(Integer categoryVersionId, UserDTO user);

    /**
     * A directoryId means edit that directory in place. Without it a new directory is made, taking
     * the next sortNo among its siblings, starting at 0.
     */
    ArchiveDirectory saveArchiveDirectory(Integer directoryId, Integer archiveId, Integer categoryVersionId, Integer parentId, Integer sortNo, Boolean required, String name, UserDTO user);

    /**
     * Gives the parent directory, or the bag for a top-level directory, together with its
     * children.
     */
    TreeDTO getParentNodeInfo(Integer directoryId);

    Boolean deleteArchiveDirectory(Integer directoryId, UserDTO user);

    Map<String, Object> uploadArchiveFile(Integer archiveId, Integer categoryVersionId, Integer directoryId, MultipartFile[] files, UserDTO user);

    ArchiveFile getArchiveFile(Integer archiveFileId);

    ArchiveFile downloadArchiveFile(int archiveFileId, OutputStream stream, UserDTO user);

    ArchiveFile deleteArchiveFile(Integer archiveFileId, UserDTO user);

    /**
     * Folders in the package become directories under directoryId, or at bag level when it is
     * null. ArchiveFileJobsTest expects a stream that fails mid-read to raise an IOException
     * carrying the stream's own message.
     */
    ArchiveCategoryVersion uploadZipFile(InputStream stream, String fileName, Integer archiveId, Integer categoryVersionId, Integer directoryId, MultipartFile zipFile, UserDTO user) throws Exception;

    String downloadArchivesFile2Temp(List<Integer> archiveIds, UserDTO user);

    String downloadCategorysFile2Temp(List<Integer> categoryIds, UserDTO user);

    String downloadDirAndFile2Temp(List<Integer> directoryIds, List<Integer> fileIds, UserDTO user) throws Exception;

    String downloadDirsFile2Temp(List<Integer> directoryIds, UserDTO user) throws Exception;

    String downloadFiles2Temp(List<Integer> files, UserDTO user);
}
