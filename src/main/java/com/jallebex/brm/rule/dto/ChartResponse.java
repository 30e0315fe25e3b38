/*
 * Carries chart data as rows, where each row is a list of values of any type.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class ChartResponse {

	private List<List<Object>> source;

	public List<List<Object>> getSource() {
		return source;
	}

	public void setSource(List<List<Object>> source) {
		this.source = source;
	}

}
