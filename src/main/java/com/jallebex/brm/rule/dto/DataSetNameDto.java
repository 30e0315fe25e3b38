/*
 * Adds a data set name to the fields inherited from Datasource.
 */
package com.jallebex.brm.rule.dto;

public class DataSetNameDto extends Datasource {
	
	private String dataSetName;

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}


}
