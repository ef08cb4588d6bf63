// Stand-in entity for a directory of a material category (table material_directory), filled with SQL.
// override is the directory's order among its siblings.
package com.melnelor.dcc.material.entity.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "material_directory")
public class MaterialDirectory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer categoryId;
    private Integer parentid;
    private String directoryName;
    private Boolean required;
    private Integer override;
    @Transient
    private List<MaterialDirectory> children = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public Integer getParentid() {
        return parentid;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public Boolean getRequired() {
        return required;
    }

    public Integer getOverride() {
        return override;
    }

    public List<MaterialDirectory> getChildren() {
        return children;
    }
}
