/*
 * Bundles a scorecard id and a rule id with a RuleResponse and a list of ScoreDto as a mutable
 * bean. It stores and returns each value as given and does not check that the ids agree with the
 * nested RuleResponse.
 */
package com.jallebex.cdd.dto;

import com.jallebex.brm.rule.dto.RuleResponse;

import java.util.List;

public class ScorecardResponse {
    private RuleResponse ruleResponse;
    private Integer scorecardId;
    private Integer ruleId;

    /**
     * Null until set; the setter keeps the caller's list, so later changes to that list show
     * through the getter.
     */
    private List<ScoreDto> scoreList;

    public RuleResponse getRuleResponse() {
        return ruleResponse;
    }

    public void setRuleResponse(RuleResponse ruleResponse) {
        this.ruleResponse = ruleResponse;
    }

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

    public List<ScoreDto> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<ScoreDto> scoreList) {
        this.scoreList = scoreList;
    }
}
