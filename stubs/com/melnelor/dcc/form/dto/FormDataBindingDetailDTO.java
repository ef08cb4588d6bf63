// Stand-in for a column of a table binding (table form_data_binding_detail, filled with SQL).
package com.melnelor.dcc.form.dto;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "form_data_binding_detail")
public class FormDataBindingDetailDTO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer bindingId;
    private String businessDataObjectDetail;

    public Integer getId() {
        return id;
    }

    public String getBusinessDataObjectDetail() {
        return businessDataObjectDetail;
    }
}
