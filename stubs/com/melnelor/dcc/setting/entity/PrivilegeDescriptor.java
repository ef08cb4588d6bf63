// Stand-in entity for the platform's privilege descriptors (table privilege_descriptor), filled with
// SQL: under a privilege name, the operate that a role holds on a resource.
package com.melnelor.dcc.setting.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "privilege_descriptor")
public class PrivilegeDescriptor {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String privilegeName;
    private String resource;
    private Integer roleId;
    private String operate;

    public String getResource() {
        return resource;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public String getOperate() {
        return operate;
    }
}
