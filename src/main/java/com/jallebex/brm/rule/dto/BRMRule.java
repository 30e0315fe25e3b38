/*
 * Gathers a rule's id, name, description and category with the ids and names of its data source
 * and domain, its RuleDetail and a list of column names. It is a plain holder with getters and
 * setters and no logic. The ids are Integers, so each is null until set.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class BRMRule {

	private Integer ruleId;
	private String ruleName;
	private String ruleDescription;
	/**
	 * Spelled datasourceId here but dataSourceId in RuleMaster, so any copying between the two has
	 * to map the names by hand.
	 */
	private Integer datasourceId;
	private String dataSourceName;
	private String databaseName;
	private Integer domainId;
	private String domainName;
	private String category;
	/**
	 * A RuleDetail object, whereas RuleMaster stores rule content only as text in ruleJson and
	 * queries.
	 */
	private RuleDetail ruleDetail;
	/**
	 * Null until set; nothing here relates it to ruleDetail.
	 */
	private List<String> allColumnNameList;
	/**
	 * A String, unlike the Integer ruleId.
	 */
	private String testRuleId;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public String getTestRuleId() {
		return testRuleId;
	}

	public void setTestRuleId(String testRuleId) {
		this.testRuleId = testRuleId;
	}

}
