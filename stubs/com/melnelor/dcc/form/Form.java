// Stand-in for the platform's business form.
package com.melnelor.dcc.form;

public interface Form {
    Integer getDataModelId();
}
