/*
 * Names a variable and locates it by data source id, schema name and selected table. It repeats
 * the two fields of Datasource and adds the table and the name. All four fields start null, and
 * each setter stores its argument unchanged.
 */
package com.jallebex.brm.rule.dto;

public class Variable {

	private Integer dataSourceId;
	private String schemaName;
	private String selectedTable;
	private String name;

	public Integer getDataSourceId() {
		return dataSourceId;
	}

	public void setDataSourceId(Integer dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getSelectedTable() {
		return selectedTable;
	}

	public void setSelectedTable(String selectedTable) {
		this.selectedTable = selectedTable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
