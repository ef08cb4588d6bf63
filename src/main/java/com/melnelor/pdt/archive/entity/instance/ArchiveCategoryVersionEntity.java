/*
 * JPA entity for one bag row in archive_category_version, plus transient lists for building its
 * tree in memory. A caller sets directoryList and fileList to the bag's flat rows, then calls the
 * fill methods. fillChildDirectory links each directory to its sub-directories by parentId and
 * keeps the roots in children, fillDirectoryFiles gives each directory the files whose directoryId
 * equals its id, and fillChildFile collects the files with no directory. No fill method reads
 * another's output, so they can run in any order, but each throws NullPointerException if a list
 * it walks was never set.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "archive_category_version")
public class ArchiveCategoryVersionEntity implements ArchiveCategoryVersion {
    /**
     * Filled from the database identity column on insert and null until then. There is no setter,
     * so JPA sets it through the field.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer archiveId;
    private String name;
    private Integer categoryId;
    private Date createTime;
    private Integer createUserId;
    private String createUserName;
    private Integer sortNo;
    /**
     * Root directories only, set by fillChildDirectory. Being transient, it is never stored and is
     * null on a freshly loaded row.
     */
    @Transient
    private List<ArchiveDirectory> children;
    @Transient
    private List<ArchiveDirectory> directoryList;
    @Transient
    private List<ArchiveFile> fileList;
    /**
     * Loose files only; null until fillChildFile runs.
     */
    @Transient
    private List<ArchiveFile> childFileList;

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
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getCategoryId() {
        return categoryId;
    }

    @Override
    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public Integer getCreateUserId() {
        return createUserId;
    }

    @Override
    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public String getCreateUserName() {
        return createUserName;
    }

    @Override
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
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
    public List<ArchiveDirectory> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<ArchiveDirectory> children) {
        this.children = children;
    }

    @Override
    public void setDirectoryList(List<ArchiveDirectory> directoryList) {
        this.directoryList = directoryList;
    }

    @Override
    public void setFileList(List<ArchiveFile> fileList) {
        this.fileList = fileList;
    }

    @Override
    public List<ArchiveFile> getChildFileList() {
        return childFileList;
    }

    @Override
    public void fillChildFile() {
        // A fresh list each call, so calling again replaces the result rather than duplicating it.
        childFileList = new ArrayList<>();
        for (ArchiveFile file : fileList) {
            // Null and 0 both mean no directory, so directoryId null or 0 lands here and
            // directoryId 7 does not. The null test comes first, so the unboxing for the 0 test
            // never meets null.
            if (file.getDirectoryId() == null || file.getDirectoryId() == 0) {
                childFileList.add(file);
            }
        }
    }

    @Override
    public void fillDirectoryFiles() {
        for (ArchiveDirectory directory : directoryList) {
            List<ArchiveFile> files = new ArrayList<>();
            for (ArchiveFile file : fileList) {
                // Objects.equals compares Integer values and tolerates null, where == would
                // compare boxed references and miss equal ids above 127. A directory with a null
                // id also picks up every file whose directoryId is null. The scan costs
                // directories times files.
                if (Objects.equals(file.getDirectoryId(), directory.getId())) {
                    files.add(file);
                }
            }
            // Replaces whatever file list the directory held before.
            directory.setFileList(files);
        }
    }

    @Override
    public void fillChildDirectory() {
        children = new ArrayList<>();
        for (ArchiveDirectory directory : directoryList) {
            List<ArchiveDirectory> dirs = new ArrayList<>();
            for (ArchiveDirectory child : directoryList) {
                // A directory whose parentId is neither null nor 0 and matches no id in the list
                // ends up neither a root nor anyone's child.
                if (Objects.equals(child.getParentId(), directory.getId())) {
                    dirs.add(child);
                }
            }
            // Set on every directory, so a leaf gets an empty list, not null.
            directory.setDirectoryList(dirs);
            // Example: A(id 1, parent 0), B(id 2, parent 1) and C(id 3, parent 1) give A the list
            // [B, C], give B and C empty lists, and make children [A].
            if (directory.getParentId() == null || directory.getParentId() == 0) {
                children.add(directory);
            }
        }
    }
}
