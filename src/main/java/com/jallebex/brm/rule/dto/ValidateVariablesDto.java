/*
 * Groups a data source id, a database name and a data set name with column names held as a list of
 * lists of strings. Every field starts null, and the setter keeps the caller's outer list rather
 * than copying it.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class ValidateVariablesDto {

	private Integer dsId;
	private String dbName;
	private String dataSetName;
	private List<List<String>> columnNames;

	public Integer getDsId() {
		return dsId;
	}

	public void setDsId(Integer dsId) {
		this.dsId = dsId;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public List<List<String>> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List<List<String>> columnNames) {
		this.columnNames = columnNames;
	}

}
