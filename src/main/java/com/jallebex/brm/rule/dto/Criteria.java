/*
 * Holds one comparison in a filter: an operator, right-hand variable names, right-hand constants,
 * a moving period and the right-hand variable type. Its clone gives the copy its own rhsVariable
 * list while the other fields stay shared.
 */
package com.jallebex.brm.rule.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class Criteria implements Cloneable {

	private String operator;
	private List<String> rhsVariable;
	private List<String> rhsConstants;
	private String movingPeriod;
	private String rhsVariableType;
	
	/**
	 * Creates an empty list on first use, so this getter does not return null and callers can add
	 * to the result directly.
	 */
	public List<String> getRhsVariable() {
		if(null == rhsVariable)
		rhsVariable=new ArrayList<>();
		return rhsVariable;
	}

	public void setRhsVariable(List<String> rhsVariable) {
		this.rhsVariable = rhsVariable;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	@JsonIgnore
	@Override
	public Criteria clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so rhsConstants remains the same list object in
		// both copies.
		Criteria c=(Criteria) super.clone();
		c.rhsVariable=new ArrayList<>();
		// Reads the field, not the lazy getter, so rhsVariable must be non-null here; toString on
		// a String yields an equal string.
		rhsVariable.forEach(rv-> c.rhsVariable.add(rv.toString()));
		return c;
	}

	public List<String> getRhsConstants() {
		return rhsConstants;
	}
	
	public void setRhsConstants(List<String> rhsConstants) {
		this.rhsConstants = rhsConstants;
	}
	
	
	public String getMovingPeriod() {
		return movingPeriod;
	}

	public void setMovingPeriod(String movingPeriod) {
		this.movingPeriod = movingPeriod;
	}

	public String getRhsVariableType() {
		return rhsVariableType;
	}

	public void setRhsVariableType(String rhsVariableType) {
		this.rhsVariableType = rhsVariableType;
	}

	
	
}
