/*
 * Holds one archive's form values in memory as ArchiveFormDataEntity rows and writes them back. A
 * caller may first fix the model with initModel, then calls lazyInit. lazyInit resolves the model
 * from the archive's type when none was given, and loads that archive's rows for the model.
 * getValue and setValue work on row 0 of a data object, getDataEntitySet groups every row of one
 * data object, and saveData saves the whole list. The two bean references are static and are
 * filled when Spring constructs the nested Beans component.
 */
package com.melnelor.pdt.archive.helper;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.service.DataModelService;
import com.melnelor.pdt.archive.entity.instance.ArchiveFormDataEntity;
import com.melnelor.pdt.archive.entity.instance.ArchiveInfo;
import com.melnelor.pdt.archive.entity.instance.ArchiveInfoEntity;
import com.melnelor.pdt.archive.entity.instance.ArchiveType;
import com.melnelor.pdt.archive.entity.instance.ArchiveTypeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * 档案数据引擎: keeps one archive's values in archive_form_data, a row per value. Single values are row 0
 * of their data object; a data object's rows make its DataEntitySet.
 */
public class ArchiveDataEngine implements IArchiveDataEngine {
    /**
     * Shared by every engine instance. They are null until Beans is constructed, so lazyInit and
     * saveData need Spring started first.
     */
    private static HibernateDao baseDao;
    private static DataModelService dataModelService;

    /**
     * Set by initModel or resolved in lazyInit; setValue reads its id, so it must be set before
     * setValue.
     */
    private DataModel dataModel;
    private Integer archiveInfoId;
    /**
     * Starts empty, so lookups answer null before lazyInit. lazyInit replaces the whole list,
     * dropping any values set but not yet saved.
     */
    private List<ArchiveFormDataEntity> values = new ArrayList<>();

    /**
     * The engine is made with new, so it takes the beans it needs from here.
     */
    @Component
    public static class Beans {
        public Beans(HibernateDao baseDao, DataModelService dataModelService) {
            ArchiveDataEngine.baseDao = baseDao;
            ArchiveDataEngine.dataModelService = dataModelService;
        }
    }

    @Override
    public void initModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void lazyInit(Integer archiveInfoId) {
        this.archiveInfoId = archiveInfoId;
        // Only when initModel was not called: the chain archive, then its type, then the type's
        // dataModelId gives the model.
        if (dataModel == null) {
            ArchiveInfo archiveInfo = (ArchiveInfo) baseDao.get(ArchiveInfoEntity.class, archiveInfoId);
            ArchiveType archiveType = (ArchiveType) baseDao.get(ArchiveTypeEntity.class, archiveInfo.getArchiveTypeId());
            dataModel = dataModelService.getDataModel(archiveType.getDataModelId(), true, true, true);
        }
        // Filters by both archive and model, so rows the archive holds under another model are not
        // loaded. Rows are ordered by rowNo and then by id, so find meets the oldest matching row
        // 0 first.
        values = baseDao.getCriteria(ArchiveFormDataEntity.class).add(Restrictions.eq("archiveId", archiveInfoId))
                .add(Restrictions.eq("dataModelId", dataModel.getId())).addOrder(Order.asc("rowNo")).addOrder(Order.asc("id")).list();
    }

    @Override
    public Object getValue(String dataObject, String dataObjectDetail) {
        ArchiveFormDataEntity value = find(dataObject, dataObjectDetail);
        return value == null ? null : value.getDataValue();
    }

    @Override
    public void setValue(String dataObject, String dataObjectDetail, Object value) {
        ArchiveFormDataEntity data = find(dataObject, dataObjectDetail);
        // No row-0 entry exists yet, so a new one is appended in memory only; it reaches the
        // database at saveData.
        if (data == null) {
            data = new ArchiveFormDataEntity();
            data.setArchiveId(archiveInfoId);
            data.setDataModelId(dataModel.getId());
            data.setDataObject(dataObject);
            data.setDataObjectDetail(dataObjectDetail);
            data.setRowNo(0);
            values.add(data);
        }
        // JSONObject.NULL and Java null are both stored as null; anything else is stored as its
        // String.valueOf text, so the Integer 5 becomes "5".
        data.setDataValue(value == null || JSONObject.NULL.equals(value) ? null : String.valueOf(value));
    }

    @Override
    public DataEntitySet getDataEntitySet(String dataObject) {
        // TreeMap keyed by rowNo returns rows in ascending order whatever the list order. Values
        // on rows 1 and 0 give entities [row 0, row 1], and rows 0 and 2 give two entities, with
        // none made for 1.
        Map<Integer, DataEntity> rows = new TreeMap<>();
        for (ArchiveFormDataEntity value : values) {
            if (value.getDataObject().equals(dataObject)) {
                rows.computeIfAbsent(value.getRowNo(), rowNo -> new DataEntity()).setValue(value.getDataObjectDetail(), value.getDataValue());
            }
        }
        DataEntitySet entitySet = new DataEntitySet();
        entitySet.getDataEntities().addAll(rows.values());
        return entitySet;
    }

    @Override
    public void saveData() {
        // Saves every held row, changed or not, with one save call each; no row is ever removed
        // here.
        for (ArchiveFormDataEntity value : values) {
            baseDao.save(value);
        }
    }

    /**
     * Searches row 0 only, so single values never pick up table rows. dataObject is compared with
     * equals on the stored value, so stored rows need a non-null dataObject, while a null detail
     * matches a null detail through Objects.equals.
     */
    private ArchiveFormDataEntity find(String dataObject, String dataObjectDetail) {
        for (ArchiveFormDataEntity value : values) {
            if (value.getRowNo() == 0 && value.getDataObject().equals(dataObject) && Objects.equals(value.getDataObjectDetail(), dataObjectDetail)) {
                return value;
            }
        }
        return null;
    }
}
