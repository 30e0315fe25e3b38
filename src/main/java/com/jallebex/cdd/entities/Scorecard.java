/*
 * Maps the scorecard table through JPA, adding scorecard columns to what BaseEntity contributes.
 * The columns hold the name, description, data source and domain ids, segmentation settings, a
 * rule id and a real-time setting. Links to other records are plain integer ids rather than mapped
 * relations. ScorecardDto mirrors these fields, with its scorecardDescription corresponding to
 * description here.
 */
package com.jallebex.cdd.entities;

import com.jallebex.brm.entities.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "scorecard")
public class Scorecard extends BaseEntity {
    /**
     * Generated on persist from the scorecardSeq generator, so a new Scorecard is saved with
     * scorecardId left unset.
     */
    @Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "scorecardSeq")
	@SequenceGenerator(name = "scorecardSeq", sequenceName = "scorecardSeq", allocationSize = 1)
	@Column(name = "scorecard_id")
    private Integer scorecardId;

    @Column(name = "scorecard_name")
    private String scorecardName;

    /**
     * Named description here but scorecardDescription in ScorecardDto, so copying properties by
     * name misses this field.
     */
    @Column(name = "description")
    private String description;

    /**
     * Only the data source's id is stored; no relation is mapped, so the data source itself must
     * be looked up separately.
     */
    @Column(name = "datasource_id")
    private Integer datasourceId;

    @Column(name = "domain_id")
    private Integer domainId;

    /**
     * Stored independently of segmentedFlag; nothing here requires a segment variable when the
     * flag is set, or clears one when it is not.
     */
    @Column(name = "segment_variable")
    private String segmentVariable;

    @Column(name = "segmented_flag")
    private Integer segmentedFlag;

    /**
     * Only the rule's id is stored, unlike ScorecardDto, which can also carry a BRMRule, so the
     * rule must be fetched separately when needed.
     */
    @Column(name = "rule_id")
    private Integer ruleId;

    /**
     * An Integer column, so null can be stored as well as any number, and readers must handle
     * both.
     */
    @Column(name = "real_time")
    private Integer realTime;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getSegmentVariable() {
        return segmentVariable;
    }

    public void setSegmentVariable(String segmentVariable) {
        this.segmentVariable = segmentVariable;
    }

    public Integer getSegmentedFlag() {
        return segmentedFlag;
    }

    public void setSegmentedFlag(Integer segmentedFlag) {
        this.segmentedFlag = segmentedFlag;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public Integer getRealTime() {
        return realTime;
    }

    public void setRealTime(Integer realTime) {
        this.realTime = realTime;
    }
}
