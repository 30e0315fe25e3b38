/*
 * Creates, lists, shows, deletes and looks up scorecards by datasource, working with the rule,
 * datasource and domain services. Creation first makes sure the current user's domain includes the
 * scorecard's datasource, then saves a BRMRule and stores the scorecard linked to that rule's id.
 * Detail and delete go from the scorecard id to its rule id. Every handler catches any exception,
 * prints it and returns a fixed failure string.
 */
package com.jallebex.cdd.controller;

import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.datasource.dto.RestResponse;
import com.jallebex.brm.datasource.dto.SourceNameDto;
import com.jallebex.brm.datasource.service.DataSourceBuilderService;
import com.jallebex.brm.domain.dto.DomainMasterDto;
import com.jallebex.brm.domain.dto.UpdateDomainByDomainIdDto;
import com.jallebex.brm.domain.service.DomainService;
import com.jallebex.brm.entities.DataSourceMaster;
import com.jallebex.brm.entities.DomainMasterEntity;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.brm.rule.dto.IDDto;
import com.jallebex.brm.rule.service.RuleService;
import com.jallebex.cdd.dto.ScorecardDto;
import com.jallebex.cdd.dto.ScorecardRule;
import com.jallebex.cdd.service.ScorecardService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Class is used for Scorecard creation....
 */

@RestController
@RequestMapping("/api/scorecard")
public class ScorecardController {

    @Autowired
    ScorecardService scorecardService;

    @Autowired
    RuleService ruleService;

    @Autowired
    DataSourceBuilderService dataSourceService;

    @Autowired
    DomainService domainService;

    //this is used to create a new scorecard
    @RequestMapping(value = "/new",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> createNewScorecard(@RequestBody ScorecardDto dto)
    {
        try{

            // Copies the chosen datasource into datasourceId so the rule extraction and scorecard
            // creation below see it.
            dto.setDatasourceId(dto.getScorecardDatasource());
            DomainMasterEntity domain = scorecardService.getDomainByThisUser();
            // Stays 0 unless the domain already links the scorecard's datasource; only then is the
            // domain updated.
            int flag=0;
            if(domain != null)
            {
                UpdateDomainByDomainIdDto updateDto = new UpdateDomainByDomainIdDto();
                updateDto.setDomainId(domain.getDomainId());
                updateDto.setDomainName(domain.getDomainName());
                updateDto.setDomainDescription(domain.getDomainDescription());
                // The new datasource goes first and the domain's existing ids follow. For example,
                // a domain with 3 and 5 and a new datasource 7 gives [7,3,5], flag stays 0, and
                // the domain is updated.
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(dto.getScorecardDatasource());
                for(DataSourceMaster source : domain.getDataSource())
                {
                    if(source.getDataSrcId() == dto.getScorecardDatasource())
                    {
                        flag++;
                        // On a match, such as datasource 5 in that example, the loop stops with
                        // flag 1, and the update below is skipped.
                        break;
                    }
                    list.add(source.getDataSrcId());
                }
                updateDto.setDataSourceId(list);
                if(flag == 0)
                domainService.updateDomain(updateDto);

            }
            else
            {
                // With no domain for this user, a domain named "CDD" is created that holds only
                // this datasource.
                DomainMasterDto domainDto = new DomainMasterDto();
                domainDto.setDomainName("CDD");
                domainDto.setDomainDescription("CDD");
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(dto.getScorecardDatasource());
                domainDto.setDataSourceId(list);
                domainService.saveDomain(domainDto);

            }
            // Read again so that a domain created or updated above supplies the id stored on the
            // dto.
            DomainMasterEntity dm = scorecardService.getDomainByThisUser();
            dto.setDomainId(dm.getDomainId());
            BRMRule brmRule = scorecardService.extractNewRuleFromScorecardDto(dto);
            // The rule is saved first because the scorecard is created with the rule's id.
            IDDto idDto = ruleService.saveRule(brmRule);
            ScorecardDto res = scorecardService.createNewScorecard(dto,idDto.getId());
            // The same IDDto is reused, so the caller receives the scorecard id rather than the
            // rule id.
            idDto.setId(res.getScorecardId());

            return RestResponse.httpOk(idDto);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return RestResponse.httpFail("failed");
        }
    }

    //this is used to view all the existing scorecards
    @RequestMapping(value = "/viewAll",method = RequestMethod.GET)
    public ResponseEntity<RestResponse> viewAllScorecards()
    {
        try{

            List<ScorecardDto> list = scorecardService.getScorecardList();
            return RestResponse.httpOk(list);

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return RestResponse.httpFail("error");
        }

    }

    //this is used to view a specific scorecard
    @RequestMapping(value = "/viewDetail",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> viewScorecard(@RequestParam("scorecardId") Integer scorecardId)
    {
        try{
            // The rule id is found through the scorecard, then the full rule is loaded from
            // RuleService.
            Integer ruleId = scorecardService.getRuleId(scorecardId);
            BRMRule brmRule = ruleService.getRule(ruleId);
            ScorecardDto dto = scorecardService.getScorecardDetails(scorecardId,brmRule);
            SourceNameDto source = new SourceNameDto();
            source.setDataSourceId(dto.getDatasourceId());
            List<DataBaseTable> dataBaseTableList = dataSourceService.getDataSourceTableDetails(source);
            // Only the first table of the datasource is used. An empty table list throws here and
            // the handler returns "failed".
            ScorecardRule scRule = scorecardService.getScorecardRule(dto,brmRule, dataBaseTableList.get(0));
            return RestResponse.httpOk(scRule);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return RestResponse.httpFail("failed");
        }

    }

    //this is used to delete a specific scorecard
    @RequestMapping(value = "/delete",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> deleteScorecard(@RequestParam ("scorecardId") Integer scorecardId)
    {
        try{
            // The rule id is read before the scorecard is deleted, since the lookup goes through
            // the scorecard row.
            Integer ruleId = scorecardService.getRuleId(scorecardId);
            scorecardService.deleteScorecard(scorecardId);
            ruleService.deleteRuleByRuleId(ruleId);
            return RestResponse.httpOk("success");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return RestResponse.httpFail("failed");
        }

    }

    //this is used to view a list of all scorecards associated with the datasource . (used for datasource deletion)
    @RequestMapping(value = "/viewScorecardsByDatasource",method = RequestMethod.GET)
    public ResponseEntity<RestResponse> deleteDatasourceCheck(@RequestParam("dataSourceId") Integer dataSourceId)
    {
        try
        {

            List<String> names = new ArrayList<String>();
            List<ScorecardDto> list = scorecardService.getAllScorecardsByDatasourceId(dataSourceId);
            // Only the names are returned, one for each scorecard on the datasource, in the order
            // the service gives.
            for(ScorecardDto dto : list)
            {
                names.add(dto.getScorecardName());
            }

            return RestResponse.httpOk(names);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return RestResponse.httpFail("failed");
        }
    }


}
