/*
 * Holds the signed-in user's id, names, designation, CAS session id and group memberships, and is
 * Serializable with a fixed serialVersionUID. getUserIds flattens the user and the members of each
 * UserGroup into one set of Long ids. Unlike UserInfoDto, it carries no roles, no capabilities and
 * no acknowledge token.
 */
package com.jallebex.cas.client.security;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SessionUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String username;
    private String fullName;
    private String designation;
    private String casSessionId;
    private List<UserGroup> userGroup;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCasSessionId() {
        return casSessionId;
    }

    public void setCasSessionId(String casSessionId) {
        this.casSessionId = casSessionId;
    }

    public List<UserGroup> getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(List<UserGroup> userGroup) {
        this.userGroup = userGroup;
    }

    /**
     * Ids of this user and of every user in the user's groups.
     */
    public Set<Long> getUserIds() {
        // The HashSet drops repeats, so a user who appears in several groups, or in their own
        // group, is counted once. For example, id 1 with groups holding users 1,2 and 2,3 gives
        // {1, 2, 3}.
        Set<Long> ids = new HashSet<>();
        if (id != null) {
            ids.add(id);
        }
        // A null group list, a null member list and a null user id are each skipped, so a user
        // with nothing set gets an empty set.
        if (userGroup != null) {
            for (UserGroup group : userGroup) {
                if (group.getUserIdList() != null) {
                    for (UserLite user : group.getUserIdList()) {
                        if (user.getUserId() != null) {
                            ids.add(user.getUserId());
                        }
                    }
                }
            }
        }
        return ids;
    }
}
