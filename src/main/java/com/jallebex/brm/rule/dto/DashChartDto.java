/*
 * Pairs a dashboard id with a chart id; both are primitive ints that default to 0 when unset.
 */
package com.jallebex.brm.rule.dto;

public class DashChartDto {

	private int dashboardId;
	private int   chartId;
	
	public int getDashboardId() {
		return dashboardId;
	}
	public void setDashboardId(int dashboardId) {
		this.dashboardId = dashboardId;
	}
	public int getChartId() {
		return chartId;
	}
	public void setChartId(int chartId) {
		this.chartId = chartId;
	}
	
	
}
