/*
 * JPA entity on table archive_file implementing ArchiveFile, with every field a column and no
 * nested lists. ArchiveDTOConverter copies its getters by name into ArchiveFileDTO, so renaming
 * one here without renaming the DTO's field drops that value from the output.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "archive_file")
public class ArchiveFileEntity implements ArchiveFile {
    /**
     * Field access, set from the identity column on insert. There is no setter, so a new file has
     * a null id until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer archiveId;
    private Integer categoryVersionId;
    /**
     * Grouping key for the bag's fill methods. Null or 0 makes the file loose, and any other value
     * ties it to the directory with that id, compared by value with Objects.equals.
     */
    private Integer directoryId;
    private String name;
    private String extension;
    private String guid;
    private String fullPath;
    private Integer sortNo;
    /**
     * Plain text, not a number; nothing here parses or checks it.
     */
    private String fileSize;
    /**
     * The getter hands out the same mutable Date object, so changing that object changes this
     * entity.
     */
    private Date createTime;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public Integer getArchiveId() {
        return archiveId;
    }

    @Override
    public void setArchiveId(Integer archiveId) {
        this.archiveId = archiveId;
    }

    @Override
    public Integer getCategoryVersionId() {
        return categoryVersionId;
    }

    @Override
    public void setCategoryVersionId(Integer categoryVersionId) {
        this.categoryVersionId = categoryVersionId;
    }

    @Override
    public Integer getDirectoryId() {
        return directoryId;
    }

    @Override
    public void setDirectoryId(Integer directoryId) {
        this.directoryId = directoryId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String getFullPath() {
        return fullPath;
    }

    @Override
    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public String getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
