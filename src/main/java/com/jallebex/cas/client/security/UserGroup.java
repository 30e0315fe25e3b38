/*
 * Names a domain and lists its users as UserLite entries. SessionUser.getUserIds reads each
 * entry's userId and skips the list when it is null.
 */
package com.jallebex.cas.client.security;

import java.io.Serializable;
import java.util.List;

public class UserGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String domainName;
    private List<UserLite> userIdList;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public List<UserLite> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<UserLite> userIdList) {
        this.userIdList = userIdList;
    }
}
