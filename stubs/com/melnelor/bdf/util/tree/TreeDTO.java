// Stand-in for the framework's tree node DTO, the base of the archive's tree DTOs.
package com.melnelor.bdf.util.tree;

import java.util.List;

public class TreeDTO {
    private Integer id;
    private Integer parentId;
    private String name;
    private List<? extends TreeDTO> children;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<? extends TreeDTO> getChildren() {
        return children;
    }

    public void setChildren(List<? extends TreeDTO> children) {
        this.children = children;
    }
}
