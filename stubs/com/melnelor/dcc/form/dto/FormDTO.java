// Stand-in for the platform's form DTO.
package com.melnelor.dcc.form.dto;

public class FormDTO {
    private Integer id;
    private Integer activerevisionId;

    public FormDTO(Integer id, Integer activerevisionId) {
        this.id = id;
        this.activerevisionId = activerevisionId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getActiverevisionId() {
        return activerevisionId;
    }
}
