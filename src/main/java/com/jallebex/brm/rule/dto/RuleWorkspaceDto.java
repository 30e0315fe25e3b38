/*
 * Holds the working state for running a rule against a data source. It keeps the data source and
 * connection details, the per-rule QueryDto map and the query map keyed by rule ID, column lists,
 * temporary tables and segment queries. Its setters store the given objects directly, so callers
 * share the lists and maps they pass in. Only the temp-table list is created on demand.
 */
package com.jallebex.brm.rule.dto;

import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.domain.dto.NewColumnDto;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RuleWorkspaceDto {

    /**
     * The rule to test is identified by a string, while ruleId below is an Integer.
     */
    private String testRuleId;
    private Integer datasourceId;
    private Datasource dataSource;
    private Integer ruleId;
    private String query;

    /**
     * Insertion-ordered and keyed by rule ID string, the same shape that the RuleDetail traversal
     * methods fill in pre-order.
     */
    private LinkedHashMap<String, QueryDto> queryInfoMap;
    private String queryType;
    private List<String> columnaNameList;
    private List<NewColumnDto> newColumnDto;
    /**
     * Insertion-ordered map keyed by string, so iteration follows the order in which entries were
     * put.
     */
    private LinkedHashMap<String, ExecuteQueryDto> queryMap;

    private DbDetailsDto dbDetails;
    private boolean advanceRule;
    private List<String> tempTables;
    /**
     * Plain HashMap, so the iteration order of segment queries is not defined.
     */
    private HashMap<String, String> segmentQueryMap;
    /**
     * A JDBC connection held by reference; it starts null, and this class never opens or closes
     * it.
     */
    private Connection connection = null;

    public HashMap<String, String> getSegmentQueryMap() {
        return segmentQueryMap;
    }

    public void setSegmentQueryMap(HashMap<String, String> segmentQueryMap) {
        this.segmentQueryMap = segmentQueryMap;
    }

    public void setQueryMap(LinkedHashMap<String, ExecuteQueryDto> queryMap) {
        this.queryMap = queryMap;
    }

    public LinkedHashMap<String, ExecuteQueryDto> getQueryMap() {
        return queryMap;
    }

    public Datasource getDataSource() {
        return dataSource;
    }

    public void setDataSource(Datasource dataSource) {
        this.dataSource = dataSource;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public List<String> getColumnaNameList() {
        return columnaNameList;
    }

    public void setColumnaNameList(List<String> columnaNameList) {
        this.columnaNameList = columnaNameList;
    }

    public String getTestRuleId() {
        return testRuleId;
    }

    public void setTestRuleId(String testRuleId) {
        this.testRuleId = testRuleId;
    }

    public Integer getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(Integer datasourceId) {
        this.datasourceId = datasourceId;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public LinkedHashMap<String, QueryDto> getQueryInfoMap() {
        return queryInfoMap;
    }

    public void setQueryInfoMap(LinkedHashMap<String, QueryDto> queryInfoMap) {
        this.queryInfoMap = queryInfoMap;
    }

    public DbDetailsDto getDbDetails() {
        return dbDetails;
    }

    public void setDbDetails(DbDetailsDto dbDetails) {
        this.dbDetails = dbDetails;
    }

    public List<NewColumnDto> getNewColumnDto() {
        return newColumnDto;
    }

    public void setNewColumnDto(List<NewColumnDto> newColumnDto) {
        this.newColumnDto = newColumnDto;
    }

    public boolean isAdvanceRule() {
        return advanceRule;
    }

    public void setAdvanceRule(boolean advanceRule) {
        this.advanceRule = advanceRule;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public List<String> getTempTables() {
        // Creates the list on first access so callers can add to it without a null check; a list
        // later set to null is recreated on the next get.
        if(null == tempTables){
            tempTables = new ArrayList<>();
        }
        return tempTables;
    }

    public void setTempTables(List<String> tempTables) {
        this.tempTables = tempTables;
    }
}
