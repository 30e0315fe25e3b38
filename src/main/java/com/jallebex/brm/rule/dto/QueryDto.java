/*
 * Carries one query's definition on top of QueryInfoDto: filters, target, aggregation, source
 * table location, parent rule and temporary columns. setDbName and setSchemaName keep
 * schemaNameAbsolute equal to dbName, a dot, then schemaName once both are non-null, whichever is
 * called first.
 */
package com.jallebex.brm.rule.dto;

import java.util.HashMap;
import java.util.List;

public class QueryDto extends QueryInfoDto {
	private List<FilterVariable> filterVariables;
	private TargetVariable targetVariable;
	private AggregationVariable aggregationVariable;
	private String aggregationLevel;
	private String schemaName;
	private String tableName;
	private String dbName;
	private Integer parentRuleId;
    private boolean testNode;
    /**
     * Starts as an empty map, so getTemporaryColumns returns non-null unless a null map is set.
     */
    private HashMap<String,String> temporaryColumns = new HashMap<>();
    private String schemaNameAbsolute;
    private String tempTables;
	
	
	public List<FilterVariable> getFilterVariables() {
		return filterVariables;
	}
	public void setFilterVariables(List<FilterVariable> filterVariables) {
		this.filterVariables = filterVariables;
	}
	public TargetVariable getTargetVariable() {
		return targetVariable;
	}
	public void setTargetVariable(TargetVariable targetVariable) {
		this.targetVariable = targetVariable;
	}
	public String getSchemaName() {
		return schemaName;
	}
	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
		// Example: setting dbName "main" first leaves schemaNameAbsolute untouched, and a later
		// schemaName "core" yields "main.core". Setting either one to null keeps the earlier
		// combined value.
		if(null!=dbName && null!=schemaName) {
			this.schemaNameAbsolute = dbName+"."+schemaName;
		}
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public AggregationVariable getAggregationVariable() {
		return aggregationVariable;
	}
	public void setAggregationVariable(AggregationVariable aggregationVariable) {
		this.aggregationVariable = aggregationVariable;
	}
	public String getAggregationLevel() {
		return aggregationLevel;
	}
	public void setAggregationLevel(String aggregationLevel) {
		this.aggregationLevel = aggregationLevel;
	}
	public String getDbName() {
		return dbName;
	}
	public void setDbName(String dbName) {
		this.dbName = dbName;
		if(null!=dbName && null!=schemaName) {
			this.schemaNameAbsolute = dbName+"."+schemaName;
		}
	}
	public boolean isTestNode() {
		return testNode;
	}
	public void setTestNode(boolean testNode) {
		this.testNode = testNode;
	}
	public String getSchemaNameAbsolute() {
		return schemaNameAbsolute;
	}
	/**
	 * A value set here lasts only until the next setDbName or setSchemaName call made while both
	 * parts are non-null, which recomputes it.
	 */
	public void setSchemaNameAbsolute(String schemaNameAbsolute) {
		this.schemaNameAbsolute = schemaNameAbsolute;
	}
	public HashMap<String,String> getTemporaryColumns() {
		return temporaryColumns;
	}
	public void setTemporaryColumns(HashMap<String,String> temporaryColumns) {
		this.temporaryColumns = temporaryColumns;
	}
	public Integer getParentRuleId() {
		return parentRuleId;
	}
	public void setParentRuleId(Integer parentRuleId) {
		this.parentRuleId = parentRuleId;
	}
	public String getTempTables() {
		return tempTables;
	}
	public void setTempTables(String tempTables) {
		this.tempTables = tempTables;
	}
	
	
}
