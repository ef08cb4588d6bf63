// Stand-in for the platform's role.
package com.melnelor.dcc.security.api.authorization;

public class RoleDTO {
    private Integer id;

    public RoleDTO(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
