// Stand-in for the platform's row of a data object: values by data object detail.
package com.melnelor.dcc.bde.engine;

import java.util.HashMap;
import java.util.Map;

public class DataEntity {
    private final Map<String, Object> values = new HashMap<>();

    public Object getValue(String dataObjectDetail) {
        return values.get(dataObjectDetail);
    }

    public void setValue(String dataObjectDetail, Object value) {
        values.put(dataObjectDetail, value);
    }
}
