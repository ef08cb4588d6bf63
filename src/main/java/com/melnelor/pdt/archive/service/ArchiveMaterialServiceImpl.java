/*
 * Keeps the category versions, nested directories and files of an archive as database records
 * through HibernateDao, while file content goes to and from FileStoreFacade. Changes run through
 * the *WithLog helpers or inline code that first saves or deletes the record and then writes one
 * ArchiveLogService entry for it. Directory trees are built in two ways: by copying a
 * MaterialCategory's directories, or by mirroring an unpacked zip or rar on disk. New sortNo
 * values come from the current maximum within the relevant scope. Export methods copy stored files
 * into a fresh folder under a temp root, with one subfolder per category version and directory,
 * and return that folder's path.
 */
package com.melnelor.pdt.archive.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.file.FileUtil;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.bdf.util.tree.TreeDTO;
import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.material.entity.model.MaterialDirectory;
import com.melnelor.dcc.material.service.MaterialService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.pdt.archive.constant.ArchiveLogOperateType;
import com.melnelor.pdt.archive.constant.ArchiveLogResourceType;
import com.melnelor.pdt.archive.dto.ArchiveDTOConverter;
import com.melnelor.pdt.archive.entity.instance.ArchiveCategoryVersion;
import com.melnelor.pdt.archive.entity.instance.ArchiveCategoryVersionEntity;
import com.melnelor.pdt.archive.entity.instance.ArchiveDirectory;
import com.melnelor.pdt.archive.entity.instance.ArchiveDirectoryEntity;
import com.melnelor.pdt.archive.entity.instance.ArchiveFile;
import com.melnelor.pdt.archive.entity.instance.ArchiveFileEntity;
import com.melnelor.pdt.archive.entity.instance.ArchiveInfo;
import com.melnelor.pdt.archive.entity.instance.ArchiveInfoEntity;
import com.melnelor.pdt.archive.helper.ZipOrRarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Hibernate's Criteria.list() returns a raw List, so the typed list assignments below need the
 * unchecked suppression; the bean is registered under the name archiveMaterialService.
 */
@SuppressWarnings("unchecked")
@Service("archiveMaterialService")
public class ArchiveMaterialServiceImpl implements ArchiveMaterialService {

    @Resource
    private HibernateDao baseDao;

    @Resource
    private MaterialService materialService;

    @Resource
    private ArchiveLogService archiveLogService;

    /**
     * Holds file content, keyed by each ArchiveFile's fullPath; every call here passes "Archives"
     * as the third argument.
     */
    @Resource
    private FileStoreFacade fileStoreFacade;

    /**
     * Creates a category version and, when categoryId is positive, copies that material category's
     * directory tree into it. No transaction is declared here, so each save and each log entry is
     * its own step.
     */
    @Override
    public ArchiveCategoryVersion createCategoryVersion(Integer archiveId, String name, Integer categoryId,
            Integer sortNo, UserDTO user) {
        ArchiveCategoryVersion categoryVersion = new ArchiveCategoryVersionEntity();
        categoryVersion.setArchiveId(archiveId);
        categoryVersion.setCreateTime(new Date());
        categoryVersion.setCreateUserId(user.getId());
        categoryVersion.setCreateUserName(user.getUserName());
        categoryVersion.setName(name);

        // A null or 0 sortNo appends the version at the end. For example, if the archive's
        // versions have sortNo 1, 2 and 5, getMaxSortNo returns 5 and the new version gets 6.
        if (sortNo == null || sortNo == 0) {
            sortNo = getMaxSortNo(archiveId) + 1;
        }
        categoryVersion.setSortNo(sortNo);
        // The version is saved before createArchiveDir runs, because the directories need
        // categoryVersion.getId() as their categoryVersionId.
        if (categoryId != null && categoryId > 0) {
            MaterialCategory materialCategory = materialService.getMaterialCategoryWithChildren(categoryId);
            categoryVersion.setCategoryId(categoryId);
            categoryVersion.setName(StringUtil.isEmpty(name) ? materialCategory.getCategoryName() : name);
            categoryVersion = createCategoryVersionWithLog(categoryVersion, user);

            List<MaterialDirectory> mdList = materialCategory.getMaterialDirectories();
            List<ArchiveDirectory> archiveDirectoryList = createArchiveDir(archiveId, categoryVersion.getId(), mdList, user);
            categoryVersion.setChildren(archiveDirectoryList);
            categoryVersion.setDirectoryList(archiveDirectoryList);

        } else {
            // 新建袋
            categoryVersion = createCategoryVersionWithLog(categoryVersion, user);
        }
        return categoryVersion;
    }

    /**
     * Swaps the sortNo of two versions. For example, source 3 and target 7 become source 7 and
     * target 3. Both saves and both log entries run inside one transaction.
     */
    @Transactional
    @Override
    public Boolean changeSortNo(Integer sourceId, Integer targetId, UserDTO user) {
        ArchiveCategoryVersion sourceArchiveCategoryVersion = getCategoryVersion(sourceId, false);
        ArchiveCategoryVersion targetArchiveCategoryVersion = getCategoryVersion(targetId, false);
        Integer tempSortNo = sourceArchiveCategoryVersion.getSortNo();
        sourceArchiveCategoryVersion.setSortNo(targetArchiveCategoryVersion.getSortNo());
        targetArchiveCategoryVersion.setSortNo(tempSortNo);
        baseDao.save(sourceArchiveCategoryVersion);
        baseDao.save(targetArchiveCategoryVersion);

        // Both log entries get the same content text and differ only in the resource id.
        String content = user.getUserName() + "[" + ArchiveLogOperateType.编辑 + "]了材料袋排序";
        archiveLogService.addArchiveLog(sourceArchiveCategoryVersion.getArchiveId(), ArchiveLogOperateType.编辑.toString(),
                content, sourceArchiveCategoryVersion.getId(), ArchiveLogResourceType.材料袋.toString(), user);
        archiveLogService.addArchiveLog(targetArchiveCategoryVersion.getArchiveId(), ArchiveLogOperateType.编辑.toString(),
                content, targetArchiveCategoryVersion.getId(), ArchiveLogResourceType.材料袋.toString(), user);
        return true;
    }

    /**
     * Takes the highest sortNo among the archive's versions and passes 0 to Parse.getInteger as
     * the fallback value. Together with the +1 in createCategoryVersion, an archive with no
     * versions gets sortNo 1.
     */
    @Override
    public Integer getMaxSortNo(Integer archiveInfoId) {
        Object maxSortNo = baseDao.max(ArchiveCategoryVersionEntity.class, "sortNo",
                new Criterion[]{Restrictions.eq("archiveId", archiveInfoId)});

        return Parse.getInteger(maxSortNo, 0);
    }

    /**
     * Loads a version by id. When initChildren is true, it also loads every directory and file of
     * that version as flat lists ordered by sortNo, then calls the entity's fill methods on them.
     */
    @Override
    public ArchiveCategoryVersion getCategoryVersion(Integer categoryVersionId, Boolean initChildren) {
        ArchiveCategoryVersion version = (ArchiveCategoryVersion) baseDao.get(ArchiveCategoryVersionEntity.class,
                categoryVersionId);

        // initChildren is unboxed here, so passing null throws a NullPointerException.
        if (initChildren) {
            List<ArchiveDirectory> dirList = listArchiveDirectory(categoryVersionId, null);
            List<ArchiveFile> fileList = listArchiveFile(categoryVersionId);
            version.setDirectoryList(dirList);
            version.setFileList(fileList);
            version.fillChildFile();
            version.fillDirectoryFiles();
            version.fillChildDirectory();
        }
        return version;
    }

    /**
     * Lists an archive's versions ordered by sortNo, or an empty list when there are none.
     */
    @Override
    public List<ArchiveCategoryVersion> getArchiveCategoryVersion(Integer archiveId) {
        Criteria criteria = baseDao.getCriteria(ArchiveCategoryVersionEntity.class);
        criteria.add(Restrictions.eq("archiveId", archiveId));
        criteria.addOrder(Order.asc("sortNo"));
        List<ArchiveCategoryVersion> list = criteria.list();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Deletes everything that belongs to a version, then the version itself. Each directory, file
     * and the version get their own 删除 log entry.
     */
    @Override
    public ArchiveCategoryVersion deleteCategoryVersion(Integer categoryVersionId, UserDTO user) {
        ArchiveCategoryVersion version = (ArchiveCategoryVersion) baseDao.get(ArchiveCategoryVersionEntity.class,
                categoryVersionId);

        // With null ids, listArchiveDirectory returns every directory of the version, nested ones
        // included. Each directory is deleted by its row alone, not through the recursive
        // deleteArchiveDirectory.
        List<ArchiveDirectory> dirList = listArchiveDirectory(categoryVersionId, null);
        for (ArchiveDirectory directory : dirList) {
            deleteArchiveDirectoryWithLog(directory, user);
        }

        List<ArchiveFile> fileList = listArchiveFile(categoryVersionId);
        for (ArchiveFile file : fileList) {
            deleteArchiveFileWithLog(file, user);
        }

        deleteCategoryVersionWithLog(version, user);
        return version;
    }

    /**
     * The save runs before the log call, so a failed save throws before any entry is written. The
     * content records the version's name at creation time.
     */
    public ArchiveCategoryVersion createCategoryVersionWithLog(ArchiveCategoryVersion archiveCategoryVersion, UserDTO user) {
        baseDao.save(archiveCategoryVersion);
        String content = user.getUserName() + "[创建]了材料袋["
                + archiveCategoryVersion.getName() + "]";
        archiveLogService.addArchiveLog(archiveCategoryVersion.getArchiveId(), ArchiveLogOperateType.新建.toString(), content,
                archiveCategoryVersion.getId(), ArchiveLogResourceType.材料袋.toString(), user);
        return archiveCategoryVersion;
    }

    /**
     * Same save-then-log order as creation, tagged with the 编辑 operate type.
     */
    public ArchiveCategoryVersion editCategoryVersionWithLog(ArchiveCategoryVersion archiveCategoryVersion, UserDTO user) {
        baseDao.save(archiveCategoryVersion);
        String content = user.getUserName() + "[" + ArchiveLogOperateType.编辑 + "]了材料袋["
                + archiveCategoryVersion.getName() + "]";
        archiveLogService.addArchiveLog(archiveCategoryVersion.getArchiveId(), ArchiveLogOperateType.编辑.toString(), content,
                archiveCategoryVersion.getId(), ArchiveLogResourceType.材料袋.toString(), user);
        return archiveCategoryVersion;
    }

    /**
     * The record is deleted first. The log still reads the name and id from the in-memory object.
     */
    public ArchiveCategoryVersion deleteCategoryVersionWithLog(ArchiveCategoryVersion archiveCategoryVersion, UserDTO user) {
        baseDao.delete(archiveCategoryVersion);
        String content = user.getUserName() + "[" + ArchiveLogOperateType.删除 + "]了材料袋["
                + archiveCategoryVersion.getName() + "]";
        archiveLogService.addArchiveLog(archiveCategoryVersion.getArchiveId(), ArchiveLogOperateType.删除.toString(), content,
                archiveCategoryVersion.getId(), ArchiveLogResourceType.材料袋.toString(), user);
        return archiveCategoryVersion;
    }

    /**
     * Edits the directory when directoryId is non-null and non-zero; otherwise it creates a new
     * one. In both cases every passed field overwrites the stored value, so callers must pass the
     * full state.
     */
    @Override
    public ArchiveDirectory saveArchiveDirectory(Integer directoryId, Integer archiveId, Integer categoryVersionId,
            Integer parentId, Integer sortNo, Boolean required, String name, UserDTO user) {
        ArchiveDirectory archiveDirectory = null;
        if (directoryId != null && directoryId != 0) {
            archiveDirectory = (ArchiveDirectory) baseDao.get(ArchiveDirectoryEntity.class, directoryId);
        } else {
            archiveDirectory = new ArchiveDirectoryEntity();
        }

        archiveDirectory.setName(name);
        archiveDirectory.setParentId(parentId);
        archiveDirectory.setCategoryVersionId(categoryVersionId);
        archiveDirectory.setArchiveId(archiveId);
        // createTime is reset to now on edits as well as on creation.
        archiveDirectory.setCreateTime(new Date());

        // A null or 0 sortNo places the directory after its current siblings; see
        // getDirectoryNextSortNo.
        if (sortNo == null || sortNo == 0) {
            sortNo = getDirectoryNextSortNo(categoryVersionId, parentId);
        }
        archiveDirectory.setSortNo(sortNo);
        archiveDirectory.setRequired(required);

        if (directoryId != null && directoryId != 0) {
            editArchiveDirectoryWithLog(archiveDirectory, user);
        } else {
            createArchiveDirectoryWithLog(archiveDirectory, user);
        }
        return archiveDirectory;
    }

    /**
     * 获取新建目录的父级节点
     *
     * @param directoryId
     * @return
     */
    @Override
    public TreeDTO getParentNodeInfo(Integer directoryId) {
        TreeDTO dto = new TreeDTO();
        ArchiveDirectory directory = (ArchiveDirectory) baseDao.get(ArchiveDirectoryEntity.class, directoryId);
        // 存在父级目录取父级目录数据否则为袋子
        if (directory.getParentId() != null && directory.getParentId() > 0) {
            ArchiveDirectory parentDir = getDirectoryWithChild(directory.getParentId());
            return ArchiveDTOConverter.toDTO(parentDir);
        } else {
            ArchiveCategoryVersion version = getCategoryVersion(directory.getCategoryVersionId(), true);
            return ArchiveDTOConverter.toDTO(version);
        }
    }

    /**
     * Next free sortNo among a directory's siblings in the same version. For example, siblings
     * with sortNo 0, 1 and 4 give 5.
     */
    public int getDirectoryNextSortNo(Integer categoryVersionId, Integer parentId) {
        Object maxSortNo = null;
        if (parentId != null && parentId != 0) {
            maxSortNo = baseDao.max(ArchiveDirectoryEntity.class, "sortNo",
                    new Criterion[]{Restrictions.and(Restrictions.eq("categoryVersionId", categoryVersionId),
                            Restrictions.eq("parentId", parentId))});
        } else {
            // At the top level, a parentId of 0 and a null parentId both count as "no parent", so
            // both are matched.
            maxSortNo = baseDao
                    .max(ArchiveDirectoryEntity.class, "sortNo",
                            new Criterion[]{Restrictions.and(Restrictions.eq("categoryVersionId", categoryVersionId),
                                    Restrictions.or(Restrictions.eq("parentId", 0), Restrictions.isNull("parentId")))});
        }
        // With no siblings the max is absent, the fallback -1 is used, and the first directory
        // gets 0. Versions, by contrast, start at 1.
        int currentSortNo = Parse.getInt(maxSortNo, -1);
        return currentSortNo + 1;
    }

    // region 关联框架
    public List<ArchiveDirectory> createArchiveDir(Integer archiveId, Integer categoryInstId,
            List<MaterialDirectory> dirList, UserDTO user) {
        // Instantiates the top-level material directories into archive directories under
        // categoryInstId and returns those top-level instances. Material directories already
        // instantiated in this version are reused instead of duplicated.
        List<ArchiveDirectory> result = new ArrayList<ArchiveDirectory>();
        if (dirList == null || dirList.size() == 0) {
            return result;
        }
        // Only entries without a positive parentid are roots; their descendants are reached
        // through getChildren in createDirChildren.
        List<Integer> dirIds = new ArrayList<>();
        for (MaterialDirectory directory : dirList) {
            if (directory.getParentid() == null || directory.getParentid() <= 0) {
                dirIds.add(directory.getId());
            }
        }
        List<ArchiveDirectory> list = new ArrayList<ArchiveDirectory>();
        // Looks up archive directories of this version already created from these roots. If dirIds
        // is empty, listArchiveDirectory applies no id filter and returns the version's whole
        // directory list.
        List<ArchiveDirectory> tempList = listArchiveDirectory(categoryInstId, dirIds);
        Map<Integer, ArchiveDirectory> tempMap = new HashMap<Integer, ArchiveDirectory>();
        for (ArchiveDirectory mti : tempList) {
            tempMap.put(mti.getMaterialDirectoryId(), mti);
        }
        for (MaterialDirectory directory : dirList) {
            // 仅创建顶层记录，其子记录会自动创建
            if (directory.getParentid() == null || directory.getParentid() <= 0) {
                // 当前目录已经添加在实例化列表里面了，则忽略
                if (tempMap.containsKey(directory.getId())) {
                    list.add(tempMap.get(directory.getId()));
                    continue;
                }
                // Top-level instances get a null parentId and are saved before createDirChildren,
                // which needs their id.
                ArchiveDirectory directoryInst = assemblerModel2Inst(archiveId, categoryInstId, null, directory);
                createArchiveDirectoryWithLog(directoryInst, user);
                list.add(directoryInst);
                // Registering the new instance means a root that appears twice in dirList is
                // created once and then reused.
                tempMap.put(directory.getId(), directoryInst);
                createDirChildren(directoryInst, directory, user);
            }
        }
        return list;
    }

    /**
     * Walks the material tree depth first. Each child is saved before its own children are
     * created, so every descendant receives a stored parent id. parentDir.getChildren() must not
     * be null.
     */
    private void createDirChildren(ArchiveDirectory parentDirInst, MaterialDirectory parentDir, UserDTO user) {
        List<ArchiveDirectory> children = new ArrayList<>();
        for (MaterialDirectory dir : parentDir.getChildren()) {
            ArchiveDirectory archiveDirectory = assemblerModel2Inst(parentDirInst.getArchiveId(),
                    parentDirInst.getCategoryVersionId(), parentDirInst.getId(), dir);
            children.add(archiveDirectory);
            createArchiveDirectoryWithLog(archiveDirectory, user);
            createDirChildren(archiveDirectory, dir, user);
        }
        // Only the in-memory tree is attached here. Persistence already happened in the loop
        // through parentId.
        parentDirInst.setDirectoryList(children);
    }
    // endregion

    // region ArchiveDirectory
    public ArchiveDirectory createArchiveDirectoryWithLog(ArchiveDirectory archiveDirectory, UserDTO user) {
        // Saves the directory and logs a 新建 entry whose content ends with the directory's name.
        baseDao.save(archiveDirectory);
        String content = user.getUserName() + "[" + ArchiveLogOperateType.新建 + "]了目录" + archiveDirectory.getName();
        archiveLogService.addArchiveLog(archiveDirectory.getArchiveId(), ArchiveLogOperateType.新建.toString(), content,
                archiveDirectory.getId(), ArchiveLogResourceType.目录.toString(), user);
        return archiveDirectory;
    }

    /**
     * Same save-then-log order as creation, tagged with the 编辑 operate type.
     */
    public ArchiveDirectory editArchiveDirectoryWithLog(ArchiveDirectory archiveDirectory, UserDTO user) {
        baseDao.save(archiveDirectory);
        String content = user.getUserName() + "[" + ArchiveLogOperateType.编辑 + "]了目录" + archiveDirectory.getName();
        archiveLogService.addArchiveLog(archiveDirectory.getArchiveId(), ArchiveLogOperateType.编辑.toString(), content,
                archiveDirectory.getId(), ArchiveLogResourceType.目录.toString(), user);
        return archiveDirectory;
    }

    /**
     * Recursively deletes a directory, then its subdirectories, then the files directly inside it;
     * each record gets its own log entry. The directory id must exist, since the loaded object is
     * used without a null check.
     */
    @Override
    public Boolean deleteArchiveDirectory(Integer directoryId, UserDTO user) {

        ArchiveDirectory directory = (ArchiveDirectory) baseDao.get(ArchiveDirectoryEntity.class, directoryId);
        deleteArchiveDirectoryWithLog(directory, user);

        // Children are found by parentId alone. This query still works after the parent row is
        // gone because it never reads the parent.
        List<ArchiveDirectory> directoryList = getChildDirectoryList(directoryId);
        for (ArchiveDirectory dir : directoryList) {
            deleteArchiveDirectory(dir.getId(), user);
        }

        List<ArchiveFile> fileList = getDirectoryFiles(directoryId);
        for (ArchiveFile archiveFile : fileList) {
            deleteArchiveFileWithLog(archiveFile, user);
        }

        return true;
    }

    /**
     * Deletes one directory row and logs it; this does not touch its children or files.
     */
    public ArchiveDirectory deleteArchiveDirectoryWithLog(ArchiveDirectory archiveDirectory, UserDTO user) {
        baseDao.delete(archiveDirectory);
        String content = user.getUserName() + "[" + ArchiveLogOperateType.删除 + "]了目录" + archiveDirectory.getName();
        archiveLogService.addArchiveLog(archiveDirectory.getArchiveId(), ArchiveLogOperateType.删除.toString(), content,
                archiveDirectory.getId(), ArchiveLogResourceType.目录.toString(), user);
        return archiveDirectory;
    }

    /**
     * Both filters are optional. A null or empty dirIds matches every materialDirectoryId, and a
     * null categoryInstId matches every version. Results are ordered by sortNo.
     */
    public List<ArchiveDirectory> listArchiveDirectory(Integer categoryInstId, Collection<Integer> dirIds) {
        Criteria criteria = baseDao.getCriteria(ArchiveDirectoryEntity.class);
        if ((dirIds != null) && (dirIds.size() > 0)) {
            criteria.add(Restrictions.in("materialDirectoryId", dirIds));
        }
        if (categoryInstId != null) {
            criteria.add(Restrictions.eq("categoryVersionId", categoryInstId));
        }
        criteria.addOrder(Order.asc("sortNo"));
        List<ArchiveDirectory> list = criteria.list();
        if (list == null) {
            list = new ArrayList<ArchiveDirectory>();
        }
        return list;
    }

    /**
     * Loads a directory with its directly contained files and a list of its child directories from
     * getChildDirectoryList, each list ordered by sortNo.
     */
    public ArchiveDirectory getDirectoryWithChild(Integer directoryId) {
        ArchiveDirectory directory = (ArchiveDirectory) baseDao.get(ArchiveDirectoryEntity.class, directoryId);
        directory.setFileList(getDirectoryFiles(directory.getId()));
        directory.setDirectoryList(new ArrayList<>());
        List<ArchiveDirectory> dirList = getChildDirectoryList(directoryId);
        for (ArchiveDirectory archiveDirectory : dirList) {
            getDirectoryWithChild(archiveDirectory.getId());
            directory.getDirectoryList().add(archiveDirectory);
        }
        return directory;
    }

    /**
     * Direct children by parentId across all versions. A null parentId matches rows with a null
     * parentId but not rows with 0.
     */
    public List<ArchiveDirectory> getChildDirectoryList(Integer parentId) {
        Criteria criteria = baseDao.getCriteria(ArchiveDirectoryEntity.class);
        if (parentId == null) {
            criteria.add(Restrictions.isNull("parentId"));
        } else {
            criteria.add(Restrictions.eq("parentId", parentId));
        }
        criteria.addOrder(Order.asc("sortNo"));

        List<ArchiveDirectory> list = criteria.list();
        if (list == null) {
            list = new ArrayList<ArchiveDirectory>();
        }
        return list;
    }
    // endregion

    // region ArchiveFile

    @Override
    public Map<String, Object> uploadArchiveFile(Integer archiveId, Integer categoryVersionId, Integer directoryId,
            MultipartFile[] files, UserDTO user) {
        // Uploads each multipart file on its own. A failure in one is logged and its name is added
        // to the "fail" list, and the loop continues, so the caller sees partial success.
        Map<String, Object> result = new HashMap<>();
        List<String> failList = new ArrayList<>();

        for (int i = 0; i < files.length; i++) {

            // The stored name is reduced by PathUtil.getFileName to what it returns for the
            // client-supplied original name.
            String fileName = PathUtil.getFileName( files[i].getOriginalFilename());

            try {
                // uploadFile closes this stream on both its success and failure paths.
                InputStream stream = files[i].getInputStream();
                Boolean flag = uploadFile(archiveId, categoryVersionId, directoryId, stream, fileName, files[i].getSize(),
                        user);
                if (!flag) {
                    failList.add(fileName);
                }
            } catch (Exception e) {
                Loggers.error(e);
                failList.add(fileName);
            }
        }
        result.put("fail", failList);
        return result;
    }

    /**
     * Stores one file's content and creates its record. It returns true on success and false after
     * logging any exception, so callers must check the result.
     */
    public Boolean uploadFile(Integer archiveId, Integer categoryVersionId, Integer directoryId, InputStream stream,
            String fileName, Long fileSize, UserDTO user) {
        try {
            ArchiveFile archiveFile = new ArchiveFileEntity();
            archiveFile.setArchiveId(archiveId);
            archiveFile.setCategoryVersionId(categoryVersionId);
            // The extension is the text after the last dot, so "scan.final.pdf" gives "pdf". A
            // name without a dot yields the whole name, because lastIndexOf returns -1 and the
            // substring starts at 0.
            archiveFile.setExtension(fileName.substring(fileName.lastIndexOf(".") + 1));
            archiveFile.setGuid(UUID.randomUUID().toString());
            archiveFile.setName(fileName);
            archiveFile.setDirectoryId(directoryId);
            // The store path keeps any folder prefix up to the last "/" and replaces the file name
            // with the random guid. For "scan.pdf" the path is "/Archives/<guid>.pdf", which keeps
            // stored paths distinct even when names repeat.
            archiveFile.setFullPath("/Archives/" + fileName.substring(0, fileName.lastIndexOf("/") + 1)
                    + archiveFile.getGuid() + "." + archiveFile.getExtension());
            // Files are numbered per directoryId only, not per version.
            archiveFile.setSortNo(getFileNextSortNo(directoryId));

            if (fileSize != null) {
                archiveFile.setFileSize(FileUtil.FormatFileSize(fileSize));
            }

            archiveFile.setCreateTime(new Date());
            // Content is uploaded before the record is saved, so if the store throws, no
            // ArchiveFile row or 新建 entry is created.
            uploadFileWithLog(archiveFile, stream, user);
            createArchiveFileWithLog(archiveFile, user);

            stream.close();
            return true;
        } catch (Exception e) {
            Loggers.error(e);
            try {
                stream.close();
            } catch (IOException ex) {
                Loggers.error(ex);
            }
            return false;
        }
    }

    /**
     * Sends the stream to the file store under the file's fullPath, then logs a 上传 entry. Any
     * store exception propagates to uploadFile.
     */
    public void uploadFileWithLog(ArchiveFile archiveFile, InputStream stream, UserDTO user) throws Exception {
        fileStoreFacade.uploadFile(archiveFile.getFullPath(), stream, "Archives");

        String content = user.getUserName() + "[" + ArchiveLogOperateType.上传 + "]了文件" + archiveFile.getName();
        archiveLogService.addArchiveLog(archiveFile.getArchiveId(), ArchiveLogOperateType.上传.toString(), content,
                archiveFile.getId(), ArchiveLogResourceType.文件.toString(), user);
    }

    /**
     * Returns the file record or whatever baseDao.get gives for an unknown id; downloadArchiveFile
     * checks that result for null.
     */
    @Override
    public ArchiveFile getArchiveFile(Integer archiveFileId) {
        return (ArchiveFile) baseDao.get(ArchiveFileEntity.class, archiveFileId);
    }

    /**
     * 下载电子档案文件
     *
     * @param archiveFileId
     * @param stream
     * @param user
     * @return
     */
    @Override
    public ArchiveFile downloadArchiveFile(int archiveFileId, OutputStream stream, UserDTO user) {

        // Writes a stored file into the caller's stream and logs a 下载 entry. A missing record and
        // a store failure each end in a BaseException.
        ArchiveFile archiveFile = getArchiveFile(archiveFileId);
        if (archiveFile == null) {
            throw new BaseException("文件不存在");
        }

        // The output stream is not closed here; the caller owns it.
        try {
            fileStoreFacade.downLoadFile(archiveFile.getFullPath(), stream, "Archives");
        } catch (Exception e) {
            Loggers.error(e);
            throw new BaseException("文件下载失败");
        }

        // The log entry is written only after the transfer has succeeded.
        String content = user.getUserName() + "[" + ArchiveLogOperateType.下载 + "]了文件" + archiveFile.getName();
        archiveLogService.addArchiveLog(archiveFile.getArchiveId(), ArchiveLogOperateType.下载.toString(), content,
                archiveFile.getId(), ArchiveLogResourceType.文件.toString(), user);
        return archiveFile;
    }

    /**
     * Next sortNo among files of the same directory, or among files with no directory when
     * directoryId is null. For example, a max of 2 gives 3, and an empty directory gives -1 + 1 =
     * 0.
     */
    public int getFileNextSortNo(Integer directoryId) {
        Object maxSortNo = null;
        if (directoryId != null) {
            maxSortNo = baseDao.max(ArchiveFileEntity.class, "sortNo",
                    new Criterion[]{Restrictions.and(Restrictions.eq("directoryId", directoryId))});
        } else {
            maxSortNo = baseDao.max(ArchiveFileEntity.class, "sortNo",
                    new Criterion[]{Restrictions.and(Restrictions.isNull("directoryId"))});
        }
        int currentSortNo = Parse.getInt(maxSortNo, -1);
        return currentSortNo + 1;
    }

    /**
     * Files directly inside one directory, ordered by sortNo; files in subdirectories are not
     * included.
     */
    public List<ArchiveFile> getDirectoryFiles(Integer parentDirectoryId) {
        Criteria criteria = baseDao.getCriteria(ArchiveFileEntity.class);
        criteria.add(Restrictions.eq("directoryId", parentDirectoryId));
        criteria.addOrder(Order.asc("sortNo"));
        List<ArchiveFile> list = criteria.list();
        if (list == null) {
            list = new ArrayList<ArchiveFile>();
        }
        return list;
    }

    /**
     * Saves the file record and logs a 新建 entry after the save.
     */
    public ArchiveFile createArchiveFileWithLog(ArchiveFile archiveFile, UserDTO user) {
        baseDao.save(archiveFile);
        String content = user.getUserName() + "[" + ArchiveLogOperateType.新建 + "]了文件" + archiveFile.getName();
        archiveLogService.addArchiveLog(archiveFile.getArchiveId(), ArchiveLogOperateType.新建.toString(), content,
                archiveFile.getId(), ArchiveLogResourceType.文件.toString(), user);
        return archiveFile;
    }

    /**
     * Saves changes to a file record and logs a 编辑 entry.
     */
    public ArchiveFile editArchiveFileWithLog(ArchiveFile archiveFile, UserDTO user) {
        baseDao.save(archiveFile);
        String content = user.getUserName() + "[" + ArchiveLogOperateType.编辑 + "]了文件" + archiveFile.getName();
        archiveLogService.addArchiveLog(archiveFile.getArchiveId(), ArchiveLogOperateType.编辑.toString(), content,
                archiveFile.getId(), ArchiveLogResourceType.文件.toString(), user);
        return archiveFile;
    }

    /**
     * Loads the record by id and removes only the database row through deleteArchiveFileWithLog;
     * no file-store call is made.
     */
    @Override
    public ArchiveFile deleteArchiveFile(Integer archiveFileId, UserDTO user) {
        ArchiveFile archiveFile = (ArchiveFile) baseDao.get(ArchiveFileEntity.class, archiveFileId);
        deleteArchiveFileWithLog(archiveFile, user);
        return archiveFile;
    }

    /**
     * Deletes the record, then logs using the name and id still held by the object.
     */
    public ArchiveFile deleteArchiveFileWithLog(ArchiveFile archiveFile, UserDTO user) {
        baseDao.delete(archiveFile);
        String content = user.getUserName() + "[" + ArchiveLogOperateType.删除 + "]了文件" + archiveFile.getName();
        archiveLogService.addArchiveLog(archiveFile.getArchiveId(), ArchiveLogOperateType.删除.toString(), content,
                archiveFile.getId(), ArchiveLogResourceType.文件.toString(), user);
        return archiveFile;

    }

    /**
     * Files of one version in sortNo order. A null categoryVersionId applies no filter and returns
     * every file.
     */
    public List<ArchiveFile> listArchiveFile(Integer categoryVersionId) {
        Criteria criteria = baseDao.getCriteria(ArchiveFileEntity.class);
        if (categoryVersionId != null) {
            criteria.add(Restrictions.eq("categoryVersionId", categoryVersionId));
        }
        criteria.addOrder(Order.asc("sortNo"));
        List<ArchiveFile> list = criteria.list();
        if (list == null) {
            list = new ArrayList<ArchiveFile>();
        }
        return list;
    }

    /**
     * Unpacks an uploaded archive and mirrors its folders and files into the version under
     * directoryId. It returns the version reloaded with its full tree.
     */
    @Override
    public ArchiveCategoryVersion uploadZipFile(InputStream stream, String fileName, Integer archiveId,
            Integer categoryVersionId, Integer directoryId, MultipartFile zipFile, UserDTO user) throws Exception {
        // The extension keeps its dot, so "pics.zip" gives ".zip" for the temp file. fileName must
        // contain a dot, or substring(-1) throws.
        String extension = fileName.substring(fileName.lastIndexOf("."));
        File zipTempFile = File.createTempFile("Archives_", extension);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(zipTempFile);
            int ch = 0;
            // Copies the input one byte at a time into the temp file. The stream is read to its
            // end but not closed here.
            while ((ch = stream.read()) != -1) {
                fos.write(ch);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after printing, so the method fails before anything is
            // unpacked.
            throw e;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // unCompress returns the folder the content was unpacked into; that folder is the root
        // walked by createDirectoryByDir.
        String compressPath = ZipOrRarUtil.unCompress(zipTempFile.getAbsolutePath(), null);
        createDirectoryByDir(archiveId, categoryVersionId, directoryId, compressPath, user);
        return getCategoryVersion(categoryVersionId, true);
    }

    /**
     * Exports several archives into one new folder, one subfolder per archive id, and returns that
     * folder's path.
     */
    @Override
    public String downloadArchivesFile2Temp(List<Integer> archiveIds, UserDTO user) {
        // The temp root replaces every "bin" in the working directory path with "temp", so
        // "/opt/app/bin" becomes "/opt/app/temp". A random UUID folder is then added so concurrent
        // exports do not collide.
        String tempPath = System.getProperty("user.dir").replace("bin", "temp");
        tempPath += "/" + UUID.randomUUID().toString();
        for (Integer archiveId : archiveIds) {
            downloadArchiveFile2Path(tempPath, archiveId, user);
        }
        return tempPath;
    }

    /**
     * Exports every version of one archive into tempPath/<archive id>. The archive must exist,
     * since its id is read without a null check.
     */
    public void downloadArchiveFile2Path(String tempPath, Integer archiveId, UserDTO user) {
        ArchiveInfo archive = (ArchiveInfo) baseDao.get(ArchiveInfoEntity.class, archiveId);
        Criteria criteria = baseDao.getCriteria(ArchiveCategoryVersionEntity.class);
        criteria.add(Restrictions.eq("archiveId", archiveId));
        List<ArchiveCategoryVersion> versionList = criteria.list();
        if (versionList != null) {
            for (ArchiveCategoryVersion version : versionList) {
                downloadCategoryFile2Path(tempPath + "/" + archive.getId(), version.getId(), user);
            }
        }
    }

    /**
     * Exports several versions into one new folder, each in a subfolder named after the version,
     * and returns that folder's path.
     */
    @Override
    public String downloadCategorysFile2Temp(List<Integer> categoryIds, UserDTO user) {
        String tempPath = System.getProperty("user.dir").replace("bin", "temp");
        tempPath += "/" + UUID.randomUUID().toString();
        for (Integer categoryId : categoryIds) {
            downloadCategoryFile2Path(tempPath, categoryId, user);
        }
        return tempPath;
    }

    /**
     * Writes one version's top-level directories, recursively, and its loose files into a
     * subfolder named after the version. It returns the tempPath it was given, not that subfolder.
     */
    public String downloadCategoryFile2Path(String tempPath, Integer categoryId, UserDTO user) {
        ArchiveCategoryVersion version = (ArchiveCategoryVersion) baseDao.get(ArchiveCategoryVersionEntity.class,
                categoryId);
        Criteria criteria = baseDao.getCriteria(ArchiveDirectoryEntity.class);
        criteria.add(Restrictions.eq("categoryVersionId", categoryId));
        // Only top-level directories with a null or 0 parentId and loose files with no directory
        // are started here. Nested directories follow by recursion.
        criteria.add(Restrictions.or(Restrictions.eq("parentId", 0), Restrictions.isNull("parentId")));
        List<ArchiveDirectory> directoryList = criteria.list();
        // childPath rejects a version name that would resolve outside tempPath.
        String categoryPath = childPath(tempPath, version.getName());
        for (ArchiveDirectory directory : directoryList) {
            downloadDirFile2Path(categoryPath, directory.getId(), user);
        }
        criteria = baseDao.getCriteria(ArchiveFileEntity.class);
        criteria.add(Restrictions.eq("categoryVersionId", categoryId));
        // Loose files are those with no directory; files inside directories are reached through
        // downloadDirFile2Path.
        criteria.add(Restrictions.isNull("directoryId"));
        List<ArchiveFile> fileList = criteria.list();
        for (ArchiveFile file : fileList) {
            downloadFile2Path(categoryPath, file.getId(), user);
        }
        return tempPath;
    }

    /**
     * 将文件或目录下载到临时目录
     *
     * @param directoryIds
     * @param fileIds
     * @param user
     * @return
     */
    @Override
    public String downloadDirAndFile2Temp(List<Integer> directoryIds, List<Integer> fileIds, UserDTO user)
            throws Exception {
        // Exports a mix of directories and single files side by side into one new folder. Both
        // lists must be non-null.
        String tempPath = System.getProperty("user.dir").replace("bin", "temp");
        tempPath += "/" + UUID.randomUUID().toString();
        for (Integer directoryId : directoryIds) {
            downloadDirFile2Path(tempPath, directoryId, user);
        }
        for (Integer fileId : fileIds) {
            downloadFile2Path(tempPath, fileId, user);
        }
        return tempPath;
    }

    /**
     * 将多个目录下载到本地
     *
     * @param directoryIds
     * @param user
     * @return
     * @throws Exception
     */
    @Override
    public String downloadDirsFile2Temp(List<Integer> directoryIds, UserDTO user) throws Exception {

        // 生成临时目录存储文件
        String tempPath = System.getProperty("user.dir").replace("bin", "temp");
        // Gives each export its own UUID folder under the temp root.
        tempPath += "/" + UUID.randomUUID().toString();
        for (Integer directoryId : directoryIds) {
            downloadDirFile2Path(tempPath, directoryId, user);
        }
        return tempPath;
    }

    /**
     * 将目录下载到本地
     *
     * @param tempPath
     * @param directoryId
     * @param user
     */
    public void downloadDirFile2Path(String tempPath, Integer directoryId, UserDTO user) {
        // Creates a subfolder named after the directory, writes its files there, then recurses
        // into each child directory. Folders are created only by downloadFile2Path, so a directory
        // tree with no files produces no folder.
        try {
            ArchiveDirectory archiveDirectory = (ArchiveDirectory) baseDao.get(ArchiveDirectoryEntity.class,
                    directoryId);
            // The reassigned path only affects this call and the calls it makes; the caller's path
            // is unchanged.
            tempPath = childPath(tempPath, archiveDirectory.getName());

            // 获取目录下的文件
            for (ArchiveFile archiveFile : getDirectoryFiles(directoryId)) {
                downloadFile2Path(tempPath, archiveFile.getId(), user);
            }

            // 获取子目录
            for (ArchiveDirectory childDir : getChildDirectoryList(directoryId)) {
                downloadDirFile2Path(tempPath, childDir.getId(), user);
            }
        } catch (Exception ex) {
            Loggers.error(ex);
            // The exception is rethrown after logging, so one failing directory aborts the whole
            // export.
            throw ex;
        }
    }

    /**
     * 文件下载到本地
     *
     * @param files
     * @return
     */
    @Override
    public String downloadFiles2Temp(List<Integer> files, UserDTO user) {
        // Exports single files flat into one new folder and returns its path.
        String tempPath = System.getProperty("user.dir").replace("bin", "temp");
        tempPath += "/" + UUID.randomUUID().toString();
        for (Integer fileId : files) {
            downloadFile2Path(tempPath, fileId, user);
        }
        return tempPath;
    }

    public void downloadFile2Path(String tempPath, Integer fileId, UserDTO user) {
        try {
            File directory = new File(tempPath);
            // 如果文件夹不存在，则创建文件夹
            if (!directory.exists()) {
                directory.mkdirs();
            }
            ArchiveFile archiveFile = (ArchiveFile) baseDao.get(ArchiveFileEntity.class, fileId);
            File tempFile = new File(childPath(tempPath, archiveFile.getName()));
            // The exported copy is scheduled for removal when the JVM exits; the folders are not.
            tempFile.deleteOnExit();
            // FileOutputStream truncates an existing file, so two files with the same name in one
            // folder leave only the one written last.
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                this.downloadArchiveFile(archiveFile.getId(), fos, user);
            } finally {
                fos.close();
            }

        } catch (Exception ex) {
            Loggers.error(ex);
            // A file that cannot be exported fails the whole export, not a zip without it.
            throw new BaseException("文件下载失败");
        }

    }

    /**
     * Joins a name onto a parent path, and throws if the normalized result would leave the parent.
     * For example, parent "/tmp/a" with name "../b" normalizes to "/tmp/b", which does not start
     * with "/tmp/a", so it throws.
     */
    private static String childPath(String parentPath, String name) {
        // String.valueOf turns a null name into the literal "null" instead of failing.
        String childName = String.valueOf(name);
        Path parent = new File(parentPath).toPath().toAbsolutePath().normalize();
        Path child = new File(parentPath, childName).toPath().toAbsolutePath().normalize();
        if (!child.startsWith(parent)) {
            throw new BaseException("文件路径无效");
        }
        // The returned string is the plain join, not the normalized form used for the check.
        return parentPath + "/" + childName;
    }

    /**
     * Builds an unsaved archive directory from a material directory: it copies the name, required
     * flag and the material id (later used for reuse lookups), and sets the ownership fields
     * passed in.
     */
    private ArchiveDirectory assemblerModel2Inst(Integer archiveId, Integer categoryVersionId, Integer parentId,
            MaterialDirectory directory) {
        ArchiveDirectory archiveDirectory = new ArchiveDirectoryEntity();
        archiveDirectory.setName(directory.getDirectoryName());
        archiveDirectory.setMaterialDirectoryId(directory.getId());
        archiveDirectory.setRequired(directory.getRequired());
        // The sort order is taken from the material directory's getOverride value.
        archiveDirectory.setSortNo(directory.getOverride());
        archiveDirectory.setArchiveId(archiveId);
        archiveDirectory.setCategoryVersionId(categoryVersionId);
        archiveDirectory.setParentId(parentId);
        return archiveDirectory;
    }

    /**
     * 从路径中创建目录和文件信息
     *
     * @param archiveId
     * @param categoryVersionId
     * @param directoryId
     * @param basePath
     * @param user
     */
    private void createDirectoryByDir(Integer archiveId, Integer categoryVersionId, Integer directoryId, String basePath, UserDTO user) {
        // Walks the unpacked folder. Subfolders become directories under directoryId, with sortNo
        // chosen by saveArchiveDirectory, and files are uploaded into directoryId.
        File file = new File(basePath);
        // File.list() returns null when basePath is not a readable directory, which makes the loop
        // throw.
        String[] fileNames = file.list();
        for (String tempFileName : fileNames) {
            try {

                String tempFilePath = basePath + "/" + tempFileName;
                File tempFile = new File(tempFilePath);
                // 是目录
                if (tempFile.isDirectory()) {
                    // A null id makes saveArchiveDirectory create a new directory; the returned id
                    // becomes the parent for the recursion.
                    ArchiveDirectory archiveDirectory = saveArchiveDirectory(null, archiveId, categoryVersionId, directoryId, null, false, tempFileName, user);

                    createDirectoryByDir(archiveId, categoryVersionId, archiveDirectory.getId(), basePath + "/" + tempFileName, user);
                } else {

                    // Empty files are skipped and create no record.
                    if (tempFile.length() == 0) {
                        continue;
                    }

                    // uploadFile closes this FileInputStream, and its false result is not checked,
                    // so a failed upload is skipped quietly apart from its log.
                    uploadFile(archiveId, categoryVersionId, directoryId, new FileInputStream(tempFile), tempFileName, tempFile.length(), user);
                }
            } catch (Exception ex) {
                // One failing entry is logged and skipped; the rest of the folder is still
                // processed.
                Loggers.error(ex);
            }
        }
    }

}
