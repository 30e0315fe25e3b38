/*
 * Pairs a user's numeric id with their login id. It is Serializable like UserGroup and
 * SessionUser, which hold it in their group lists.
 */
package com.jallebex.cas.client.security;

import java.io.Serializable;

public class UserLite implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private String loginId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
