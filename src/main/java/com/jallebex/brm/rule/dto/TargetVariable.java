/*
 * Holds one rule target variable as a mutable bean that Jackson reads and writes through its
 * getters and setters. Besides name, label and a type from the nested enum, it carries a constant
 * value, the columns it is defined from, a generated expression in two forms, and a list of
 * additional expressions. The validExp flag is kept out of JSON by its annotated getter, so only
 * code sets it.
 */
package com.jallebex.brm.rule.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class TargetVariable implements Cloneable{

	private String name;
	private String label;
	private VariableType type;

	private String constantValue;

	private List<String> targetDefColumns;
	private String generatedExp;
	private String generatedExpUi;//ui display
	private String tempColumnType;
	private String targetColumnUi;

	/**
	 * The type field holds one of these three values, or null until setType is called.
	 */
	public enum VariableType {
		CONTINUOUS, DATE, DISCRETE
	}

	private List<AddtionalExpression> additionalExps;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public VariableType getType() {
		return type;
	}

	public void setType(VariableType type) {
		this.type = type;
	}

	public String getConstantValue() {
		return constantValue;
	}

	public void setConstantValue(String constantValue) {
		this.constantValue = constantValue;
	}

	/**
	 * Declared after the other accessors but still a plain field that defaults to false until
	 * setValidExp runs.
	 */
	private boolean validExp;
	
	/**
	 * With the getter ignored, Jackson drops the whole validExp property, so it neither appears in
	 * output nor is read from input.
	 */
	@JsonIgnore
	public boolean isValidExp() {
		return validExp;
	}

	public void setValidExp(boolean validExp) {
		this.validExp = validExp;
	}

	public List<AddtionalExpression> getAdditionalExps() {
		return additionalExps;
	}

	public void setAdditionalExps(List<AddtionalExpression> additionalExps) {
		this.additionalExps = additionalExps;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getGeneratedExp() {
		return generatedExp;
	}

	public void setGeneratedExp(String generatedExp) {
		this.generatedExp = generatedExp;
	}

	public List<String> getTargetDefColumns() {
		return targetDefColumns;
	}

	public void setTargetDefColumns(List<String> targetDefColumns) {
		this.targetDefColumns = targetDefColumns;
	}

	public String getGeneratedExpUi() {
		return generatedExpUi;
	}

	public void setGeneratedExpUi(String generatedExpUi) {
		this.generatedExpUi = generatedExpUi;
	}

	public String getTempColumnType() {
		return tempColumnType;
	}

	public void setTempColumnType(String tempColumnType) {
		this.tempColumnType = tempColumnType;
	}

	public String getTargetColumnUi() {
		return targetColumnUi;
	}

	public void setTargetColumnUi(String targetColumnUi) {
		this.targetColumnUi = targetColumnUi;
	}
}
