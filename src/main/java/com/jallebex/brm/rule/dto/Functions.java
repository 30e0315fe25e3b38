/*
 * Represents a function term: an operator string, a value of AddtionalExpression.Function, a
 * coefficient starting at 1.0, a list of Expression terms and a constant starting at 0.0.
 * checkFunction reports whether every expression in the list is complete.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class Functions {

	private String functionOpr;
	private AddtionalExpression.Function function;
	private Double coefficient=1.0;
	private List<Expression> exprList;
	private Double expConstant=0.0;
	
	
	public String getFunctionOpr() {
		return functionOpr;
	}
	public void setFunctionOpr(String functionOpr) {
		this.functionOpr = functionOpr;
	}
	public AddtionalExpression.Function getFunction() {
		return function;
	}
	public void setFunction(AddtionalExpression.Function function) {
		this.function = function;
	}
	public Double getCoefficient() {
		return coefficient;
	}
	public void setCoefficient(Double coefficient) {
		this.coefficient = coefficient;
	}
	
	public List<Expression> getExprList() {
		return exprList;
	}
	public void setExprList(List<Expression> exprList) {
		this.exprList = exprList;
	}
	
	public Double getExpConstant() {
		return expConstant;
	}
	public void setExpConstant(Double expConstant) {
		this.expConstant = expConstant;
	}
	
	/**
	 * ANDs checkExpression over exprList; an empty list yields true, and exprList must be
	 * non-null. Once flag is false, && skips checkExpression for the remaining items, so with
	 * three terms where the second fails, the result is false and the third is never checked.
	 */
	public boolean checkFunction() {
		boolean flag=true;
		for (Expression exp : exprList) {
			flag=flag&&exp.checkExpression(); 
		}
		return flag;
	}
	
	
}
