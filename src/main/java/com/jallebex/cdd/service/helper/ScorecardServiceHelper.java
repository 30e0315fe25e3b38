/*
 * Converts scorecards between the service's dto shape and the Scorecard entity. The dto-to-entity
 * direction stamps audit fields from the session user held by AuthenticationFacade and the current
 * date from ScorecardUtil. The two entity-to-dto overloads differ in what they carry over: one
 * copies audit fields as strings, the other attaches a rule object instead.
 */
package com.jallebex.cdd.service.helper;

import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.cas.client.security.AuthenticationFacade;
import com.jallebex.cdd.dto.ScorecardDto;
import com.jallebex.cdd.entities.Scorecard;
import com.jallebex.util.ScorecardUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScorecardServiceHelper {


    @Autowired
    private AuthenticationFacade auth;
    @Autowired
    ScorecardUtil scorecardUtil;

    /**
     * The rule id comes from the id argument, not from the dto, and the dto's scorecard id is not
     * copied, so the built entity has no scorecard id. Created and updated fields are both filled
     * from the session user and ScorecardUtil's current date, so a freshly built scorecard has
     * matching created and updated stamps.
     */
    public Scorecard convertScorecardDtoToScorecard(ScorecardDto scorecardDto, Integer id) {

        Scorecard scorecard = new Scorecard();

        scorecard.setScorecardName(scorecardDto.getScorecardName());
        scorecard.setDescription(scorecardDto.getScorecardDescription());
        scorecard.setDatasourceId(scorecardDto.getDatasourceId());
        scorecard.setDomainId(scorecardDto.getDomainId());
        scorecard.setRuleId(id);
        scorecard.setRealTime(scorecardDto.getRealTime());
        scorecard.setSegmentedFlag(scorecardDto.getSegmentedFlag());
        scorecard.setSegmentVariable(scorecardDto.getSegmentVariable());
        scorecard.setCreatedBy(auth.getSessionUser(true).getUsername());
        scorecard.setCreatedById(auth.getSessionUser(true).getId());
        scorecard.setCreatedDt(scorecardUtil.getCurrentSqlDate());
        scorecard.setUpdatedBy(auth.getSessionUser(true).getUsername());
        scorecard.setUpdatedById(auth.getSessionUser(true).getId());
        scorecard.setUpdatedDt(scorecardUtil.getCurrentSqlDate());
        return scorecard;

    }

    /**
     * List-view variant: carries the audit user names and turns the SQL dates into strings through
     * ScorecardUtil, but leaves the rule object unset.
     */
    public ScorecardDto convertScorecardToScorecardDto(Scorecard sc) {

        ScorecardDto dto = new ScorecardDto();
        dto.setScorecardName(sc.getScorecardName());
        dto.setScorecardDescription(sc.getDescription());
        dto.setDatasourceId(sc.getDatasourceId());
        dto.setDomainId(sc.getDomainId());
        dto.setSegmentedFlag(sc.getSegmentedFlag());
        dto.setSegmentVariable(sc.getSegmentVariable());
        dto.setScorecardId(sc.getScorecardId());
        dto.setRuleId(sc.getRuleId());
        dto.setCreatedBy(sc.getCreatedBy());
        dto.setRealTime(sc.getRealTime());
        dto.setCreatedDate(scorecardUtil.convertSqlDateToStringDate(sc.getCreatedDt()));
        dto.setUpdatedBy(sc.getUpdatedBy());
        dto.setUpdatedDate(scorecardUtil.convertSqlDateToStringDate(sc.getUpdatedDt()));
        return dto;
    }

    /**
     * Detail-view variant: attaches the given rule unchanged and copies no audit fields, so
     * created and updated values stay unset in the result.
     */
    public ScorecardDto convertScorecardToScorecardDto(Scorecard scorecard, BRMRule brmRule) {

        ScorecardDto dto = new ScorecardDto();
        dto.setScorecardId(scorecard.getScorecardId());
        dto.setScorecardName(scorecard.getScorecardName());
        dto.setScorecardDescription(scorecard.getDescription());
        dto.setDatasourceId(scorecard.getDatasourceId());
        dto.setDomainId(scorecard.getDomainId());
        dto.setRuleId(scorecard.getRuleId());
        dto.setRealTime(scorecard.getRealTime());
        dto.setSegmentedFlag(scorecard.getSegmentedFlag());
        dto.setSegmentVariable(scorecard.getSegmentVariable());
        dto.setBrmRule(brmRule);
        return dto;

    }
}
