/*
 * Carries a dashboard id, an active page id and chart JSON; setJson stores a String in an Object
 * field, so getJson returns that same text via toString, or null when none was set.
 */
package com.jallebex.brm.rule.dto;

public class NewChartDto {

	private int dashboardId;
	private String activePageId;
	private Object json;

	public int getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(int dashboardId) {
		this.dashboardId = dashboardId;
	}

	public String getJson() {
		return null == json ? null : json.toString();
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getActivePageId() {
		return activePageId;
	}

	public void setActivePageId(String activePageId) {
		this.activePageId = activePageId;
	}
	
	

}
