// Stand-in entity for the platform's user-to-business-role table (orup_user_role), filled with SQL.
package com.melnelor.dcc.orup.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "orup_user_role")
public class UserBusinessRole {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer userId;
    private Integer roleId;

    public Integer getRoleId() {
        return roleId;
    }
}
