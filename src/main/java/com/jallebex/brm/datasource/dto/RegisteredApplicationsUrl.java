/*
 * Wraps a list of registered application URL entries in one object; the list is null until
 * setApplicationsUrl stores it.
 */
package com.jallebex.brm.datasource.dto;

import java.util.List;

public class RegisteredApplicationsUrl {
    private List<RegisteredApplicationUrl> applicationsUrl;

    public List<RegisteredApplicationUrl> getApplicationsUrl() {
        return applicationsUrl;
    }

    public void setApplicationsUrl(List<RegisteredApplicationUrl> applicationsUrl) {
        this.applicationsUrl = applicationsUrl;
    }


}
