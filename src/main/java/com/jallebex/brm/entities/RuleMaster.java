/*
 * Maps one row of rule_master: a rule's name and description, its JSON text, query text and
 * category, plus the audit columns from BaseEntity. A rule points to one domain through a
 * many-to-one foreign key on DOMAIN_ID. Its data source is only a plain Integer column, so JPA
 * keeps no relation to that source and checks no link.
 */
package com.jallebex.brm.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "rule_master")
public class RuleMaster extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so it is null until persist, when the generator fills it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "ruleMasterSeq")
	@SequenceGenerator(name = "ruleMasterSeq", sequenceName = "ruleMasterSeq", allocationSize = 1)
	@Column(name = "rule_id")
	private Integer ruleId;

	@Column(name = "rule_name")
	private String ruleName;

	@Column(name = "rule_description")
	private String ruleDescription;

	/**
	 * columnDefinition text asks the schema for a text column, so long rule JSON is not cut to
	 * JPA's default string length of 255.
	 */
	@Column(name = "rule_json", columnDefinition = "text")
	private String ruleJson;

	@Column(name = "queries", columnDefinition = "text")
	private String queries;

	/**
	 * A plain id rather than a relation. Loading a rule does not load its DataSourceMaster, and
	 * JPA does not check that the id exists.
	 */
	@Column(name = "data_src_id")
	private Integer dataSourceId;

	@Column(name = "category")
	private String category;

	/**
	 * Many rules can share one domain. The DOMAIN_ID column holds the domain's key, and a null
	 * domainMaster leaves that column null.
	 */
	@ManyToOne
	@JoinColumn(name = "DOMAIN_ID")
	private DomainMasterEntity domainMaster;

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

	public String getRuleJson() {
		return ruleJson;
	}

	public void setRuleJson(String ruleJson) {
		this.ruleJson = ruleJson;
	}

	public String getQueries() {
		return queries;
	}

	public void setQueries(String queries) {
		this.queries = queries;
	}

	public Integer getDataSourceId() {
		return dataSourceId;
	}

	public void setDataSourceId(Integer dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public DomainMasterEntity getDomainMaster() {
		return domainMaster;
	}

	public void setDomainMaster(DomainMasterEntity domainMaster) {
		this.domainMaster = domainMaster;
	}

}
