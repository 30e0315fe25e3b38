/*
 * Summary of one rule for a list, held as a plain object with getters and setters and no logic. It
 * carries the id, name, description, and who created and last updated the rule with the day of
 * each. It has none of RuleMaster's JSON, query text, data source or category.
 */
package com.jallebex.brm.domain.dto;

import java.sql.Date;

public class ViewRuleByDomainIdDto {

    /**
     * An Integer, so it is null until set.
     */
    private Integer ruleId;
    private String ruleName;
    private String ruleDescription;
    private String createdBy;
    /**
     * java.sql.Date, so only the day is kept, not the time.
     */
    private Date createdDate;
    private String updatedBy;
    private Date updatedDate;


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

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}
