/*
 * Mutable bean carrying a single Integer id, null until set.
 */
package com.jallebex.brm.rule.dto;

public class IDDto {

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
