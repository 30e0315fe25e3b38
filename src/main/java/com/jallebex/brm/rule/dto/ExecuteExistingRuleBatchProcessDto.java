/*
 * Mutable bean carrying a single Integer id, which starts null.
 */
package com.jallebex.brm.rule.dto;

public class ExecuteExistingRuleBatchProcessDto {

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
