// Stand-in for the platform's set of rows of one data object.
package com.melnelor.dcc.bde.engine;

import java.util.ArrayList;
import java.util.List;

public class DataEntitySet {
    private final List<DataEntity> dataEntities = new ArrayList<>();

    public List<DataEntity> getDataEntities() {
        return dataEntities;
    }
}
