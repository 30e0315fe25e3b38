/*
 * Groups a rule's ids, name and description with data source, database, schema, table and domain
 * identifiers and names. It also holds the available column names, a category, a segment variable,
 * a scorecard id and a real-time setting, plus a nested RuleDetail. It is a mutable bean with no
 * logic: each getter returns exactly what its setter stored, and every field starts null.
 */
package com.jallebex.cdd.dto;

import com.jallebex.brm.rule.dto.RuleDetail;

import java.util.List;

public class ScorecardRule {
    private Integer ruleId;
    private String ruleName;
    /**
     * A String, unlike the Integer ruleId, so the two cannot be compared or swapped without
     * conversion.
     */
    private String testRuleId;
    private String ruleDescription;
    /**
     * Ids and their display names are separate fields (datasourceId with dataSourceName, domainId
     * with domainName); setting one never fills the other, so callers must keep them consistent.
     */
    private Integer datasourceId;
    private Integer domainId;
    private String domainName;
    private String dataSourceName;
    private String databaseName;
    private RuleDetail ruleDetail;

    /**
     * Held by reference: the setter keeps the caller's list and the getter hands back that same
     * list, so edits on either side change it.
     */
    private List<String> allColumnNameList;
    private String category;
    /**
     * A String like ScorecardDto's segmentVariable, though this class has no matching segmented
     * flag to say whether it applies.
     */
    private String segmentVariable;
    private String schemaName;
    private String selectedTable;
    /**
     * Same Integer type as ScorecardDto.scorecardId, so values pass between the two directly.
     */
    private Integer scorecardId;

    /**
     * An Integer, like the realTime fields in ScorecardDto and the Scorecard entity, so the value
     * copies across without conversion.
     */
    private Integer realTime;

    public Integer getScorecardId() {
        return scorecardId;
    }

    public void setScorecardId(Integer scorecardId) {
        this.scorecardId = scorecardId;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getTestRuleId() {
        return testRuleId;
    }

    public void setTestRuleId(String testRuleId) {
        this.testRuleId = testRuleId;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    public Integer getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(Integer datasourceId) {
        this.datasourceId = datasourceId;
    }

    public Integer getDomainId() {
        return domainId;
    }

    public void setDomainId(Integer domainId) {
        this.domainId = domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public RuleDetail getRuleDetail() {
        return ruleDetail;
    }

    public void setRuleDetail(RuleDetail ruleDetail) {
        this.ruleDetail = ruleDetail;
    }

    public List<String> getAllColumnNameList() {
        return allColumnNameList;
    }

    public void setAllColumnNameList(List<String> allColumnNameList) {
        this.allColumnNameList = allColumnNameList;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSegmentVariable() {
        return segmentVariable;
    }

    public void setSegmentVariable(String segmentVariable) {
        this.segmentVariable = segmentVariable;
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

    public Integer getRealTime() {
        return realTime;
    }

    public void setRealTime(Integer realTime) {
        this.realTime = realTime;
    }
}
