// Stand-in for the platform's material service: reads material_category and material_directory.
package com.melnelor.dcc.material.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.material.entity.model.MaterialDirectory;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service
public class MaterialService {
    @Resource
    private HibernateDao baseDao;

    /**
     * The category with all its directories, ordered by override, each directory with its child
     * directories.
     */
    @SuppressWarnings("unchecked")
    public MaterialCategory getMaterialCategoryWithChildren(Integer categoryId) {
        MaterialCategory category = (MaterialCategory) baseDao.get(MaterialCategory.class, categoryId);
        List<MaterialDirectory> directories = baseDao.getCriteria(MaterialDirectory.class)
                .add(Restrictions.eq("categoryId", categoryId)).addOrder(Order.asc("override")).list();
        for (MaterialDirectory parent : directories) {
            parent.getChildren().clear();
            for (MaterialDirectory child : directories) {
                if (Objects.equals(child.getParentid(), parent.getId())) {
                    parent.getChildren().add(child);
                }
            }
        }
        category.setMaterialDirectories(directories);
        return category;
    }
}
