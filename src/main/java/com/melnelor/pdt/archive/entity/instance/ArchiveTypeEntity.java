/*
 * JPA mapping of ArchiveType onto the archive_type table. Each scalar field is persisted, the id
 * is filled by the database on insert, and the children list lives only in memory. The accessors
 * only read and write fields, with no checks or defaults. Every value, including deleted,
 * therefore stays null until something sets it.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "archive_type")
public class ArchiveTypeEntity implements ArchiveType {
    /**
     * IDENTITY generation leaves id null until the row is inserted. The interface offers no
     * setter, so only the persistence layer assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    /**
     * Id of the parent type. Nothing here fills children from it; whoever builds the tree must set
     * the list.
     */
    private Integer parentId;
    private Integer numberIndexId;
    private Integer dataModelId;
    private Integer formId;
    private Integer categoryId;
    /**
     * Boxed Boolean, so a fresh entity holds null here, not false; callers testing it must handle
     * null.
     */
    private Boolean deleted;
    private Integer sortNo;
    @Transient
    private List<ArchiveType> children;

    @Override
    public Integer getId() {
        return id;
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
    public Integer getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    @Override
    public Integer getNumberIndexId() {
        return numberIndexId;
    }

    @Override
    public void setNumberIndexId(Integer numberIndexId) {
        this.numberIndexId = numberIndexId;
    }

    @Override
    public Integer getDataModelId() {
        return dataModelId;
    }

    @Override
    public void setDataModelId(Integer dataModelId) {
        this.dataModelId = dataModelId;
    }

    @Override
    public Integer getFormId() {
        return formId;
    }

    @Override
    public void setFormId(Integer formId) {
        this.formId = formId;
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
    public Boolean getDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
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
    public List<ArchiveType> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<ArchiveType> children) {
        this.children = children;
    }
}
