/*
 * Carries query-building options for one data set: four boolean switches, three flags, a data set
 * name, a sqlbuilder DbTable and the selected column names. Every boolean starts false, so a fresh
 * instance has all options off until setters turn them on.
 */
package com.jallebex.brm.rule.dto;

import com.healthmarketscience.sqlbuilder.dbspec.basic.DbTable;

import java.util.List;

public class QueryInfoDto {
	private boolean select;

	private boolean cddSelect;

	private boolean override;

	private boolean append;
	
	public boolean isCddSelect() {
		return cddSelect;
	}

	public void setCddSelect(boolean cddSelect) {
		this.cddSelect = cddSelect;
	}

	/**
	 * These three flags are set to false explicitly, which matches Java's default for boolean
	 * fields, so they behave like the unmarked booleans above.
	 */
	private boolean filterFlag = false;
	private boolean targetVariableFlag = false;
	private boolean aggregationVariableFlag = false;
	
	
	private String dataSetName;
	/**
	 * Table object from the healthmarketscience sqlbuilder library, which that library uses when
	 * building SQL text.
	 */
	private DbTable dbTable;
	
	/**
	 * The field is named isExecute but its accessors are isExecute and setExecute, so bean-style
	 * tools see the property as execute.
	 */
	private boolean isExecute = false;

    private List<String> selectedColumns;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public DbTable getDbTable() {
		return dbTable;
	}

	public void setDbTable(DbTable dbTable) {
		this.dbTable = dbTable;
	}

	public List<String> getSelectedColumns() {
		return selectedColumns;
	}

	public void setSelectedColumns(List<String> selectedColumns) {
		this.selectedColumns = selectedColumns;
	}

	public boolean isFilterFlag() {
		return filterFlag;
	}

	public void setFilterFlag(boolean filterFlag) {
		this.filterFlag = filterFlag;
	}

	public boolean isTargetVariableFlag() {
		return targetVariableFlag;
	}

	public void setTargetVariableFlag(boolean targetVariableFlag) {
		this.targetVariableFlag = targetVariableFlag;
	}

	public boolean isAggregationVariableFlag() {
		return aggregationVariableFlag;
	}

	public void setAggregationVariableFlag(boolean aggregationVariableFlag) {
		this.aggregationVariableFlag = aggregationVariableFlag;
	}

	public boolean isExecute() {
		return isExecute;
	}

	public void setExecute(boolean isExecute) {
		this.isExecute = isExecute;
	}

	public boolean isAppend() {
		return append;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

}
