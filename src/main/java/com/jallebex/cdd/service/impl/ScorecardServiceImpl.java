/*
 * Implements scorecard handling over ScorecardDao and DomainMasterDao, scoped by the session user
 * from AuthenticationFacade where it lists or looks up by owner. Entity and dto conversions are
 * left to ScorecardServiceHelper, while this class builds BRMRule and ScorecardRule objects
 * itself. A scorecard is tied to a rule only through the rule id passed to createNewScorecard;
 * getRuleId and getScorecardDetails read that link back.
 */
package com.jallebex.cdd.service.impl;

import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.domain.dao.DomainMasterDao;
import com.jallebex.brm.entities.DomainMasterEntity;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.cas.client.security.AuthenticationFacade;
import com.jallebex.cdd.dao.ScorecardDao;
import com.jallebex.cdd.dto.ScorecardDto;
import com.jallebex.cdd.dto.ScorecardRule;
import com.jallebex.cdd.entities.Scorecard;
import com.jallebex.cdd.service.ScorecardService;
import com.jallebex.cdd.service.helper.ScorecardServiceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ScorecardServiceImpl implements ScorecardService {

    @Autowired
    ScorecardServiceHelper scorecardServiceHelper;

    @Autowired
    ScorecardDao scorecardDao;

    @Autowired
    private AuthenticationFacade auth;

    @Autowired
    DomainMasterDao domainMasterDao;

    /**
     * Domain name used by getDomainByThisUser, injected from the property domain.cdd.name.
     */
    @Value("${domain.cdd.name}")
    private String cddDomain;

    /**
     * Returns a new unsaved rule with no rule id. Its data source comes from
     * getScorecardDatasource rather than getDatasourceId.
     */
    @Override
    public BRMRule extractNewRuleFromScorecardDto(ScorecardDto scorecardDto) {
        BRMRule brmRule = new BRMRule();
        brmRule.setRuleName(scorecardDto.getScorecardName());
        brmRule.setRuleDescription(scorecardDto.getScorecardDescription());
        brmRule.setDatasourceId(scorecardDto.getScorecardDatasource());
        brmRule.setDomainId(scorecardDto.getDomainId());

        return brmRule;
    }

    /**
     * The id argument becomes the scorecard's rule id. The returned dto is built from the entity
     * that save returns, so it carries the scorecard id and audit fields, but no rule object.
     */
    @Override
    public ScorecardDto createNewScorecard(ScorecardDto scorecardDto, Integer id) {
        Scorecard scorecard = scorecardServiceHelper.convertScorecardDtoToScorecard(scorecardDto, id);
        Scorecard savedScorecard = scorecardDao.save(scorecard);
        return scorecardServiceHelper.convertScorecardToScorecardDto(savedScorecard);
    }

    @Override
    public List<ScorecardDto> getScorecardList() {
        List<ScorecardDto> dtoList = new ArrayList<>();

        // Only scorecards whose creator id is among the session user's user ids are listed.
        List<Scorecard> list = scorecardDao.findByCreatedByIdIn(auth.getSessionUser(true).getUserIds());
        System.out.println(list);
        for (Scorecard sc : list) {
            ScorecardDto dto = scorecardServiceHelper.convertScorecardToScorecardDto(sc);
            dtoList.add(dto);
        }
        return dtoList;
    }

    @Override
    public ScorecardDto getScorecardDetails(Integer scorecardId, BRMRule brmRule) {
        Optional<Scorecard> scorecard = scorecardDao.findById(scorecardId);
        // Returns null when no scorecard has the id; otherwise the given rule is attached
        // unchanged to the dto.
        if (scorecard.isPresent()) {
            Scorecard scd = scorecard.get();
            return scorecardServiceHelper.
                    convertScorecardToScorecardDto(scd, brmRule);
        }
        return null;
    }

    @Override
    public Integer getRuleId(Integer scorecardId) {
        Optional<Scorecard> scorecard = scorecardDao.findById(scorecardId);
        if (scorecard.isPresent()) {
            Scorecard scd = scorecard.get();
            return scd.getRuleId();
        }
        // -1 marks a missing scorecard, so that case is told apart by comparing with -1, not by a
        // null check.
        return -1;
    }

    @Override
    public void deleteScorecard(Integer scorecardId) {
        scorecardDao.deleteById(scorecardId);
    }

    @Override
    public ScorecardRule getScorecardRule(ScorecardDto scorecardDto, BRMRule rule, DataBaseTable dataBaseTable) {
        ScorecardRule res = new ScorecardRule();
        res.setAllColumnNameList(rule.getAllColumnNameList());
        res.setCategory(rule.getCategory());
        res.setDatabaseName(rule.getDatabaseName());
        res.setDatasourceId(rule.getDatasourceId());
        res.setDataSourceName(rule.getDataSourceName());
        res.setDomainId(rule.getDomainId());
        res.setDomainName(rule.getDomainName());
        res.setRuleDescription(rule.getRuleDescription());
        res.setRuleDetail(rule.getRuleDetail());
        res.setRuleId(rule.getRuleId());
        res.setRuleName(rule.getRuleName());
        res.setRealTime(scorecardDto.getRealTime());
        res.setSchemaName(dataBaseTable.getSchemaName());
        res.setSegmentVariable(scorecardDto.getSegmentVariable());
        res.setSelectedTable(dataBaseTable.getTable());
        res.setTestRuleId(rule.getTestRuleId());
        res.setScorecardId(scorecardDto.getScorecardId());
        return res;
    }

    @Override
    public List<ScorecardDto> getAllScorecardsByDatasourceId(Integer dataSourceId) {
        List<ScorecardDto> dtoList = new ArrayList<>();

        List<Scorecard> models = scorecardDao.findAllByDatasourceId(dataSourceId);
        for (Scorecard model : models) {
            ScorecardDto dto = scorecardServiceHelper.convertScorecardToScorecardDto(model);
            dtoList.add(dto);
        }
        return dtoList;
    }

    @Override
    public DomainMasterEntity getDomainByThisUser() {


        // Looks up the domain whose creator id is the session user's id and whose name equals the
        // configured cddDomain.
        return domainMasterDao.findByCreatedByIdAndDomainName(auth.getSessionUser(true).getId(),cddDomain);
    }


}
