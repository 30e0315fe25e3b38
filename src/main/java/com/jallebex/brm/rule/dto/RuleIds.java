/*
 * Carries a list of integer ids. The setter keeps the caller's list.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class RuleIds {

	private List<Integer> ids;

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

}
