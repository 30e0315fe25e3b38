/*
 * Pairs a page id with a chart id, both kept as plain strings with getters and setters.
 */
package com.jallebex.brm.rule.dto;

public class PageChartMap {

	private String pageId;
	private String chartId;

	public void setChartId(String chartId) {
		this.chartId = chartId;
	}

	public String getChartId() {
		return chartId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
}
