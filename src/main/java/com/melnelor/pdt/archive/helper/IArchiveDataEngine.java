package com.melnelor.pdt.archive.helper;

import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.entity.model.DataModel;

/**
 * 档案数据引擎: the form values of one archive under a data model.
 */
public interface IArchiveDataEngine extends DataEngine {
    void initModel(DataModel dataModel);

    /**
     * Loads the archive's saved values. Without initModel, the model is the archive type's (dataModelId).
     */
    void lazyInit(Integer archiveInfoId);
}
