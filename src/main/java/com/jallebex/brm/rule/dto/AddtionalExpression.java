/*
 * Pairs a list of Functions with a list of Group values in a plain holder with getters and
 * setters; both lists are null until set.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class AddtionalExpression {

	public enum Function
	{
	}

	private List<Functions> functions;
	private List<Group> groups;

	public List<Functions> getFunctions() {
		return functions;
	}
	public void setFunctions(List<Functions> functions) {
		this.functions = functions;
	}
	public List<Group> getGroups() {
		return groups;
	}
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

}
