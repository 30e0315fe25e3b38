/*
 * Carries an executed flag, which is false until set, and a selected response as rows of values.
 * The setter keeps the caller's list.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class ExternalResponseDto {

	private boolean executed;
	private List<List<Object>> selectedResponse;

	public boolean isExecuted() {
		return executed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public List<List<Object>> getSelectedResponse() {
		return selectedResponse;
	}

	public void setSelectedResponse(List<List<Object>> selectedResponse) {
		this.selectedResponse = selectedResponse;
	}

}
