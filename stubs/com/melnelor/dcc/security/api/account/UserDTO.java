// Stand-in for the platform's signed-in user.
package com.melnelor.dcc.security.api.account;

public class UserDTO {
    private Integer id;
    private String userName;

    public UserDTO(Integer id, String userName) {
        this.id = id;
        this.userName = userName;
    }

    public Integer getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
