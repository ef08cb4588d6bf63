/*
 * JPA entity on archive_form_data holding one string value with the keys and labels stored beside
 * it. archiveId and dataModelId have setters but no getters, so through this class they can be
 * written and saved but not read back.
 */
package com.melnelor.pdt.archive.entity.instance;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 档案表单数据: one value of an archive's data object row, by data model
 */
@Entity
@Table(name = "archive_form_data")
public class ArchiveFormDataEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer archiveId;
    private Integer dataModelId;
    private String dataObject;
    /**
     * Boxed and null unless set, since nothing here assigns a default.
     */
    private Integer rowNo;
    private String dataObjectDetail;
    /**
     * Length 4000 sizes the column when the schema is generated from the entity; nothing here
     * checks or trims a longer value before it is saved.
     */
    @Column(length = 4000)
    private String dataValue;

    public void setArchiveId(Integer archiveId) {
        this.archiveId = archiveId;
    }

    public void setDataModelId(Integer dataModelId) {
        this.dataModelId = dataModelId;
    }

    public String getDataObject() {
        return dataObject;
    }

    public void setDataObject(String dataObject) {
        this.dataObject = dataObject;
    }

    public Integer getRowNo() {
        return rowNo;
    }

    public void setRowNo(Integer rowNo) {
        this.rowNo = rowNo;
    }

    public String getDataObjectDetail() {
        return dataObjectDetail;
    }

    public void setDataObjectDetail(String dataObjectDetail) {
        this.dataObjectDetail = dataObjectDetail;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }
}
