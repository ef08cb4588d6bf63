// Stand-in for the platform's data model service: reads bde_data_model.
package com.melnelor.dcc.bde.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.bde.entity.model.DataModel;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DataModelService {
    @Resource
    private HibernateDao baseDao;

    /**
     * The stand-in model has no objects, details or relations to load, so the three flags change nothing.
     */
    public DataModel getDataModel(Integer id, boolean loadObjects, boolean loadDetails, boolean loadRelations) {
        return (DataModel) baseDao.get(DataModel.class, id);
    }
}
