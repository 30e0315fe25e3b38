/*
 * Holds a scorecard's fields as a mutable bean: its id, name and description; data source, domain,
 * segmentation and rule links; audit names and dates kept as strings; and a real-time setting. An
 * embedded BRMRule can travel alongside the plain ruleId, and nothing here keeps the two in step.
 * Every field is a wrapper type or String, so all start null, and callers must handle unset
 * values.
 */
package com.jallebex.cdd.dto;

import com.jallebex.brm.rule.dto.BRMRule;

public class ScorecardDto {

    private Integer scorecardId;
    private String scorecardName;
    /**
     * Pairs with the Scorecard entity's description field, whose name differs, so a copy that
     * matches properties by name will not carry it across.
     */
    private String scorecardDescription;

    private Integer datasourceId;
    private Integer domainId;
    /**
     * An Integer rather than a boolean, matching the Scorecard entity's segmentedFlag column type.
     * Besides any number, it can also be null.
     */
    private Integer segmentedFlag;
    private String segmentVariable;
    private Integer ruleId;
    /**
     * Kept separately from ruleId; setting one does not update the other, so the two may disagree.
     */
    private BRMRule brmRule;

    private String createdBy;
    /**
     * Dates are plain strings with no format enforced here, so the code that fills them decides
     * how they are parsed or compared.
     */
    private String createdDate;
    private String updatedBy;
    private String updatedDate;

    /**
     * Set and read independently of datasourceId, so one can hold a value while the other is null.
     */
    private Integer scorecardDatasource;

    /**
     * An Integer, like the real_time column of the Scorecard entity, so copying between the two
     * needs no conversion.
     */
    private Integer realTime;

    public Integer getScorecardDatasource() {
        return scorecardDatasource;
    }

    public void setScorecardDatasource(Integer scorecardDatasource) {
        this.scorecardDatasource = scorecardDatasource;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public BRMRule getBrmRule() {
        return brmRule;
    }

    public void setBrmRule(BRMRule brmRule) {
        this.brmRule = brmRule;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public Integer getScorecardId() {
        return scorecardId;
    }

    public void setScorecardId(Integer scorecardId) {
        this.scorecardId = scorecardId;
    }

    public String getScorecardName() {
        return scorecardName;
    }

    public void setScorecardName(String scorecardName) {
        this.scorecardName = scorecardName;
    }

    public String getScorecardDescription() {
        return scorecardDescription;
    }

    public void setScorecardDescription(String scorecardDescription) {
        this.scorecardDescription = scorecardDescription;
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

    public Integer getSegmentedFlag() {
        return segmentedFlag;
    }

    public void setSegmentedFlag(Integer segmentedFlag) {
        this.segmentedFlag = segmentedFlag;
    }

    public String getSegmentVariable() {
        return segmentVariable;
    }

    public void setSegmentVariable(String segmentVariable) {
        this.segmentVariable = segmentVariable;
    }

    public Integer getRealTime() {
        return realTime;
    }

    public void setRealTime(Integer realTime) {
        this.realTime = realTime;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
