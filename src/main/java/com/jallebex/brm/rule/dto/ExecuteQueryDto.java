/*
 * Groups the SQL strings for one run: update, drop, create and select query text, the name of a
 * temporary table, and a segment filter. Every field is a plain string with no default, so unset
 * ones read as null, and nothing here enforces an order in which the queries run.
 */
package com.jallebex.brm.rule.dto;

public class ExecuteQueryDto {

	private String updateQuery;
	private String dropQuery;
	private String createQuery;
	private String selectQuery;
	private String tempTableName;
	private String segmentFilter;
	
	
	
	public String getSegmentFilter() {
		return segmentFilter;
	}

	public void setSegmentFilter(String segmentFilter) {
		this.segmentFilter = segmentFilter;
	}

	public String getTempTableName() {
		return tempTableName;
	}

	public void setTempTableName(String tempTableName) {
		this.tempTableName = tempTableName;
	}

	public String getUpdateQuery() {
		return updateQuery;
	}

	public void setUpdateQuery(String updateQuery) {
		this.updateQuery = updateQuery;
	}

	public String getCreateQuery() {
		return createQuery;
	}

	public void setCreateQuery(String createQuery) {
		this.createQuery = createQuery;
	}

	public String getSelectQuery() {
		return selectQuery;
	}

	public void setSelectQuery(String selectQuery) {
		this.selectQuery = selectQuery;
	}

	public String getDropQuery() {
		return dropQuery;
	}

	public void setDropQuery(String dropQuery) {
		this.dropQuery = dropQuery;
	}

}
