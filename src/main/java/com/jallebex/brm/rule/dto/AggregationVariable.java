/*
 * Holds one aggregated term: an aggregate function applied to a column, a coefficient, the
 * variable's kind and a temporary variable name. The class has only getters and setters.
 */
package com.jallebex.brm.rule.dto;

public class AggregationVariable {

	/**
	 * NA is listed as a separate choice next to the five SQL aggregate functions.
	 */
	public enum AggregateFunction
	{
		NA,
		COUNT,
		SUM,
	    AVG,
	    MIN,
	    MAX
	}
	
	public enum AggVariableType
	{
		CONTINUOUS,
		DATE,
		DISCRETE
	}
	
	private AggregateFunction aggregateFunction;
	private String aggregateColumn;
	/**
	 * Starts at 1.0 rather than null, so getCoefficient returns 1.0 until a setter replaces it;
	 * the setter also accepts null.
	 */
	private Double coefficient=1.0;
	private AggVariableType type;
	private String tempVariableName;
	
	
	public AggregateFunction getAggregateFunction() {
		return aggregateFunction;
	}
	public void setAggregateFunction(AggregateFunction aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}
	public String getAggregateColumn() {
		return aggregateColumn;
	}
	public void setAggregateColumn(String aggregateColumn) {
		this.aggregateColumn = aggregateColumn;
	}
	public Double getCoefficient() {
		return coefficient;
	}
	public void setCoefficient(Double coefficient) {
		this.coefficient = coefficient;
	}
	public AggVariableType getType() {
		return type;
	}
	public void setType(AggVariableType type) {
		this.type = type;
	}
	public String getTempVariableName() {
		return tempVariableName;
	}
	public void setTempVariableName(String tempVariableName) {
		this.tempVariableName = tempVariableName;
	}
	
}
