/*
 * Declares scorecard operations: building an unsaved rule from a scorecard dto, saving a scorecard
 * under a given rule id, and listing, reading and deleting scorecards. It also covers reading a
 * scorecard's rule id, assembling a ScorecardRule from a scorecard, a rule and a table, and
 * finding the current user's domain.
 */
package com.jallebex.cdd.service;

import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.entities.DomainMasterEntity;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.cdd.dto.ScorecardDto;
import com.jallebex.cdd.dto.ScorecardRule;

import java.util.List;

public interface ScorecardService {

    public BRMRule extractNewRuleFromScorecardDto(ScorecardDto scorecardDto);

    public ScorecardDto createNewScorecard(ScorecardDto scorecardDto, Integer ruleId);
    List<ScorecardDto> getScorecardList();

    public ScorecardDto getScorecardDetails(Integer scorecardId, BRMRule brmRule);
    /**
     * The implementation returns -1, not null, when no scorecard has the id.
     */
    public Integer getRuleId(Integer scorecardId);

    void deleteScorecard(Integer scorecardId);

    ScorecardRule getScorecardRule(ScorecardDto scorecardDto, BRMRule brmRule, DataBaseTable selectedTableDetail);

    List<ScorecardDto> getAllScorecardsByDatasourceId(Integer datasourceId);

    DomainMasterEntity getDomainByThisUser();
}
