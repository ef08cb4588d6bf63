/*
 * Transfer object for one archive type, filled by ArchiveDTOConverter. Scalars are copied by
 * property name, then children is set from the type's sub-types, converted recursively, so a whole
 * subtree can nest here. Unlike the bag and directory DTOs, it declares its own children list
 * instead of inheriting one from TreeDTO.
 */
package com.melnelor.pdt.archive.dto;

import java.util.List;

/**
 * 档案类型
 */
public class ArchiveTypeDTO {
    private Integer id;
    private String name;
    private Integer parentId;
    private Integer numberIndexId;
    private Integer dataModelId;
    private Integer formId;
    private Integer categoryId;
    /**
     * Boxed, so null means no value was copied; unboxing it without a check throws
     * NullPointerException.
     */
    private Boolean deleted;
    private Integer sortNo;
    /**
     * Each entry is a full ArchiveTypeDTO with its own children. The list is null when the source
     * type's children was null.
     */
    private List<ArchiveTypeDTO> children;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getNumberIndexId() {
        return numberIndexId;
    }

    public void setNumberIndexId(Integer numberIndexId) {
        this.numberIndexId = numberIndexId;
    }

    public Integer getDataModelId() {
        return dataModelId;
    }

    public void setDataModelId(Integer dataModelId) {
        this.dataModelId = dataModelId;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public List<ArchiveTypeDTO> getChildren() {
        return children;
    }

    public void setChildren(List<ArchiveTypeDTO> children) {
        this.children = children;
    }
}
