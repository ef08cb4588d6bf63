/*
 * Read and write contract for an archive type: a node in a tree of types linked by parentId and
 * ordered by sortNo. Each type points at a numbering index, a data model, a form and a category,
 * and carries a deleted flag.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.List;

/**
 * 档案类型
 */
public interface ArchiveType {
    /**
     * There is no setter for the id. In ArchiveTypeEntity the database identity column fills it.
     */
    Integer getId();

    String getName();

    void setName(String name);

    Integer getParentId();

    void setParentId(Integer parentId);

    Integer getNumberIndexId();

    void setNumberIndexId(Integer numberIndexId);

    Integer getDataModelId();

    void setDataModelId(Integer dataModelId);

    Integer getFormId();

    void setFormId(Integer formId);

    Integer getCategoryId();

    void setCategoryId(Integer categoryId);

    Boolean getDeleted();

    void setDeleted(Boolean deleted);

    Integer getSortNo();

    void setSortNo(Integer sortNo);

    /**
     * Children are not stored with the type; in ArchiveTypeEntity the list is held in memory only.
     */
    List<ArchiveType> getChildren();

    void setChildren(List<ArchiveType> children);
}
