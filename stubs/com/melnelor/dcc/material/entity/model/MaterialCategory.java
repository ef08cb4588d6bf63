// Stand-in entity for the platform's material category (材料目录, table material_category), filled with SQL.
package com.melnelor.dcc.material.entity.model;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "material_category")
public class MaterialCategory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String categoryName;
    // All directories of the category, at every level; MaterialService fills it.
    @Transient
    private List<MaterialDirectory> materialDirectories;

    public String getCategoryName() {
        return categoryName;
    }

    public List<MaterialDirectory> getMaterialDirectories() {
        return materialDirectories;
    }

    public void setMaterialDirectories(List<MaterialDirectory> materialDirectories) {
        this.materialDirectories = materialDirectories;
    }
}
