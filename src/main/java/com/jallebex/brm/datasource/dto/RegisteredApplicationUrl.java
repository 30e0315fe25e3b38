/*
 * One application registered with the sign-in server, as listed in the side panel.
 */
package com.jallebex.brm.datasource.dto;

public class RegisteredApplicationUrl {

    private String applicationName;
    private String applicationUrl;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationUrl() {
        return applicationUrl;
    }

    public void setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }
}
