/*
 * Carries a user's profile as read from JSON. It has the same id, names, designation, CAS session
 * id and groups as SessionUser, plus an acknowledge token and sets of role and capability names.
 * Every field starts null, and the setters keep the caller's collections.
 */
package com.jallebex.cas.client.security;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Set;

/**
 * Jackson skips JSON properties that have no matching field instead of throwing, so extra fields
 * in the incoming document do not fail the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoDto {

    private Long id;
    private String username;
    private String fullName;
    private String designation;
    private String casSessionId;
    private String acknowledgeToken;
    /**
     * These are Sets, so a role or capability named twice in the JSON is kept once.
     */
    private Set<String> roles;
    private Set<String> capabilities;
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

    public String getAcknowledgeToken() {
        return acknowledgeToken;
    }

    public void setAcknowledgeToken(String acknowledgeToken) {
        this.acknowledgeToken = acknowledgeToken;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public Set<String> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Set<String> capabilities) {
        this.capabilities = capabilities;
    }

    public List<UserGroup> getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(List<UserGroup> userGroup) {
        this.userGroup = userGroup;
    }
}
