// Stand-in for the platform's business data engine: the values of a data model's data objects.
package com.melnelor.dcc.bde.engine;

public interface DataEngine {
    Object getValue(String dataObject, String dataObjectDetail);

    void setValue(String dataObject, String dataObjectDetail, Object value);

    /**
     * The rows of a data object.
     */
    DataEntitySet getDataEntitySet(String dataObject);

    void saveData();
}
