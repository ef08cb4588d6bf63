// Stand-in entity for the platform's business form (table form_entity), filled with SQL.
package com.melnelor.dcc.form.entity.model;

import com.melnelor.dcc.form.Form;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "form_entity")
public class FormEntity implements Form {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer dataModelId;
    private Integer activerevisionId;

    public Integer getId() {
        return id;
    }

    @Override
    public Integer getDataModelId() {
        return dataModelId;
    }

    public Integer getActiverevisionId() {
        return activerevisionId;
    }
}
