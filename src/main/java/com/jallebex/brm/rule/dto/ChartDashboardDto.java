/*
 * Carries chart and dashboard state together: a list of ChartsDto, names of active charts and
 * active pages, a JSON string, and flags telling whether a chart and a dashboard are present. It
 * is a plain holder whose lists are stored and returned by reference with no defaults, so unset
 * lists come back null and unset flags come back false.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class ChartDashboardDto {
	private List<ChartsDto> chartDto;
	private List<String> activeCharts;
	private List<String> activePages;
	private String json;
	private boolean chartPresent;
	private boolean dashboardPresent;
	
	public List<ChartsDto> getChartDto() {
		return chartDto;
	}
	public void setChartDto(List<ChartsDto> chartDto) {
		this.chartDto = chartDto;
	}
	public boolean isChartPresent() {
		return chartPresent;
	}
	public void setChartPresent(boolean chartPresent) {
		this.chartPresent = chartPresent;
	}
	public boolean isDashboardPresent() {
		return dashboardPresent;
	}
	public void setDashboardPresent(boolean dashboardPresent) {
		this.dashboardPresent = dashboardPresent;
	}
	public List<String> getActiveCharts() {
		return activeCharts;
	}
	public void setActiveCharts(List<String> activeCharts) {
		this.activeCharts = activeCharts;
	}
	public List<String> getActivePages() {
		return activePages;
	}
	public void setActivePages(List<String> activePages) {
		this.activePages = activePages;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	
		
}
