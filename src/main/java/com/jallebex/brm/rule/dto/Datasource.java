/*
 * Mutable bean that names a schema inside a data source identified by an integer id. Both fields
 * start null.
 */
package com.jallebex.brm.rule.dto;

public class Datasource {

	private Integer dataSourceId;
	private String schemaName;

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

}
