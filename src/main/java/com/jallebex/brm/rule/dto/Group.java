/*
 * Holds a list of Functions. checkFunc returns true for a null or empty list; otherwise it ANDs
 * each checkFunction result and stops calling checkFunction after the first false.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class Group {

	private List<Functions> functions;

	public List<Functions> getFunctions() {
		return functions;
	}
	public void setFunctions(List<Functions> functions) {
		this.functions = functions;
	}

	public boolean checkFunc() {
		boolean flag=true;
		if (null != functions) {
			for (Functions f : functions) {
				flag=flag&&f.checkFunction();
			}
		}
		return flag;
	}

}
