/*
 * One term in a rule expression: a column name, a postfix operator, an expression type and a
 * coefficient that starts at 1.0. checkExpression tells whether the term is complete, and clone
 * gives an independent copy.
 */
package com.jallebex.brm.rule.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class Expression implements Cloneable {

	private Double coefficient=1.0;
	private String columnName;
	private String postfixOpr;
	private String expType;
	
	
	public String getExpType() {
		return expType;
	}
	public void setExpType(String expType) {
		this.expType = expType;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getPostfixOpr() {
		return postfixOpr;
	}
	public void setPostfixOpr(String postfixOpr) {
		this.postfixOpr = postfixOpr;
	}
	
	@JsonIgnore
	@Override
	public Expression clone() throws CloneNotSupportedException {
		// A shallow copy is enough because every field is a String or Double, and neither can be
		// changed in place.
		return (Expression) super.clone();
	}
	public Double getCoefficient() {
		return coefficient;
	}
	public void setCoefficient(Double coefficient) {
		this.coefficient = coefficient;
	}
	
	/**
	 * True only when columnName and postfixOpr are both non-null and non-blank after trimming;
	 * coefficient and expType are not checked. For example, column amount with operator + passes,
	 * while an operator of a single space fails.
	 */
	public boolean checkExpression() {
		if (null!=getColumnName() && 
				(null == getColumnName() || !getColumnName().trim().equals(""))
				&&null !=getPostfixOpr() && 
				(null == getPostfixOpr() || !getPostfixOpr().trim().equals(""))) {
			return true; 
		} else return false;
	}
	
}
