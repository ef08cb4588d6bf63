/*
 * Builds a DTO tree from the entity tree for output. Each overload copies scalar properties with
 * Spring's BeanUtils, then rebuilds the nested lists by running the matching overload over each
 * item through convert. Types recurse into sub-types, archives into bags, bags into directories
 * and loose files, and directories into sub-directories and files.
 */
package com.melnelor.pdt.archive.dto;

import com.melnelor.pdt.archive.entity.instance.ArchiveCategoryVersion;
import com.melnelor.pdt.archive.entity.instance.ArchiveDirectory;
import com.melnelor.pdt.archive.entity.instance.ArchiveFile;
import com.melnelor.pdt.archive.entity.instance.ArchiveInfo;
import com.melnelor.pdt.archive.entity.instance.ArchiveType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.springframework.beans.BeanUtils;

/**
 * 实体转DTO: null in, null out; children and files are converted as far as they are loaded.
 */
public class ArchiveDTOConverter {

    public static ArchiveTypeDTO toDTO(ArchiveType archiveType) {
        if (archiveType == null) {
            return null;
        }
        ArchiveTypeDTO dto = new ArchiveTypeDTO();
        // children is left out of the copy and set on the next line from converted items, so the
        // DTO list holds DTOs and not entity objects.
        BeanUtils.copyProperties(archiveType, dto, "children");
        dto.setChildren(convert(archiveType.getChildren(), ArchiveDTOConverter::toDTO));
        return dto;
    }

    /**
     * Lists of archive types or of bags. Both lists erase to List, so one method takes either.
     */
    public static List<Object> toDTO(List<?> list) {
        // Overloads are chosen at compile time, so a List<?> has to be dispatched per item with
        // instanceof. Anything that is not an ArchiveType is cast to ArchiveCategoryVersion: a
        // null item takes that branch and comes back null, and any other type throws
        // ClassCastException.
        return convert(list, item -> item instanceof ArchiveType ? toDTO((ArchiveType) item) : toDTO((ArchiveCategoryVersion) item));
    }

    public static ArchiveInfoDTO toDTO(ArchiveInfo archiveInfo) {
        if (archiveInfo == null) {
            return null;
        }
        ArchiveInfoDTO dto = new ArchiveInfoDTO();
        BeanUtils.copyProperties(archiveInfo, dto, "children");
        dto.setChildren(convert(archiveInfo.getChildren(), ArchiveDTOConverter::toDTO));
        return dto;
    }

    public static ArchiveCategoryVersionDTO toDTO(ArchiveCategoryVersion version) {
        if (version == null) {
            return null;
        }
        ArchiveCategoryVersionDTO dto = new ArchiveCategoryVersionDTO();
        BeanUtils.copyProperties(version, dto, "children");
        dto.setChildren(convert(version.getChildren(), ArchiveDTOConverter::toDTO));
        // getChildFileList is only set by fillChildFile, so files stays null if that call never
        // ran.
        dto.setFiles(convert(version.getChildFileList(), ArchiveDTOConverter::toDTO));
        return dto;
    }

    public static ArchiveDirectoryDTO toDTO(ArchiveDirectory directory) {
        if (directory == null) {
            return null;
        }
        ArchiveDirectoryDTO dto = new ArchiveDirectoryDTO();
        // Nothing is excluded here, because the directory's lists reach the DTO under other names,
        // files and children, which are set just below.
        BeanUtils.copyProperties(directory, dto);
        dto.setChildren(convert(directory.getDirectoryList(), ArchiveDTOConverter::toDTO));
        dto.setFiles(convert(directory.getFileList(), ArchiveDTOConverter::toDTO));
        return dto;
    }

    public static ArchiveFileDTO toDTO(ArchiveFile archiveFile) {
        if (archiveFile == null) {
            return null;
        }
        ArchiveFileDTO dto = new ArchiveFileDTO();
        BeanUtils.copyProperties(archiveFile, dto);
        return dto;
    }

    /**
     * A null list gives null, not an empty list. Otherwise the result keeps the order and size of
     * the input, and each null item is handed to the converter, whose overloads return null for
     * it.
     */
    private static <T, R> List<R> convert(List<? extends T> list, Function<T, R> converter) {
        if (list == null) {
            return null;
        }
        List<R> result = new ArrayList<>();
        for (T item : list) {
            result.add(converter.apply(item));
        }
        return result;
    }
}
