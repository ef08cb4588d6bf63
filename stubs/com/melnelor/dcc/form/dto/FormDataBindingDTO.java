// Stand-in for the platform's form data binding (table form_data_binding, filled with SQL): a control
// of a form revision bound to a data object and, for a single field, one of its details; a binding
// without a detail is a table whose columns are its FormDataBindingDetailDTOs.
package com.melnelor.dcc.form.dto;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "form_data_binding")
public class FormDataBindingDTO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer formId;
    private Integer revisionId;
    private String dataObject;
    private String dataObjectDetail;
    private String controlDataSource;
    @Transient
    private Object data;
    @Transient
    private List<FormDataBindingDetailDTO> formDataBindingDetailDTOS;

    public Integer getId() {
        return id;
    }

    public Integer getFormId() {
        return formId;
    }

    public String getDataObject() {
        return dataObject;
    }

    public String getDataObjectDetail() {
        return dataObjectDetail;
    }

    public String getControlDataSource() {
        return controlDataSource;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<FormDataBindingDetailDTO> getFormDataBindingDetailDTOS() {
        return formDataBindingDetailDTOS;
    }

    public void setFormDataBindingDetailDTOS(List<FormDataBindingDetailDTO> formDataBindingDetailDTOS) {
        this.formDataBindingDetailDTOS = formDataBindingDetailDTOS;
    }
}
