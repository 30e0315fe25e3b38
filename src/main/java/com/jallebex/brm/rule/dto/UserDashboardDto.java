/*
 * Bundles a user's dashboards with two presence flags for JSON output. The user id is left out of
 * JSON by its annotated getter, and each DashboardDto in the list is written without its
 * parentActivity property.
 */
package com.jallebex.brm.rule.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

public class UserDashboardDto {
	private String userId;
	@JsonIgnoreProperties("parentActivity")
	private List<DashboardDto> dashboardDto;
	/**
	 * Both flags default to false until their setters run.
	 */
	private boolean dashboardPresent;
	private boolean userPresent;
	

	public List<DashboardDto> getDashboardDto() {
		return dashboardDto;
	}

	public void setDashboardDto(List<DashboardDto> dashboardDto) {
		this.dashboardDto = dashboardDto;
	}

	public boolean isDashboardPresent() {
		return dashboardPresent;
	}

	public void setDashboardPresent(boolean dashboardPresent) {
		this.dashboardPresent = dashboardPresent;
	}

	@JsonIgnore
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isUserPresent() {
		return userPresent;
	}

	public void setUserPresent(boolean userPresent) {
		this.userPresent = userPresent;
	}


	
}
