/*
 * Contract for maintaining the archive type tree: saving, listing, reading and deleting types,
 * swapping two types' order, and giving the next sort number under a parent.
 */
package com.melnelor.pdt.archive.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.archive.entity.instance.ArchiveType;

import java.util.List;

/**
 * 档案类型设置
 */
public interface ArchiveSettingService {
    ArchiveType saveArchiveType(Integer id, String name, Integer parentId, Integer numberIndexId, Integer dataModelId, Integer businessFormId, Integer categoryId, Integer sortNo, UserDTO user);

    List<ArchiveType> getArchiveTypeList();

    ArchiveType deleteArchiveType(Integer id, UserDTO user);

    ArchiveType getArchiveType(Integer id);

    Boolean changeSortNo(Integer sourceId, Integer targetId, UserDTO user);

    Integer getMaxSortNo(Integer parentId);
}
