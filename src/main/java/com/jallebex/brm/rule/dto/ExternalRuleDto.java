/*
 * Mutable bean describing a rule by its id, name and description, together with the id and name of
 * its domain. All five fields start null. Each setter stores its argument unchanged, so nothing
 * checks that the domain id and the domain name belong together.
 */
package com.jallebex.brm.rule.dto;

public class ExternalRuleDto {

	private Integer ruleId;
	private String ruleName;
	private String ruleDesc;
	private Integer domainId;
	private String domainName;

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

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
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

}
