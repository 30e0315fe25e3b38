/*
 * Exposes the rule-building HTTP API under /api/rules, turning each JSON request into calls on
 * RuleService and wrapping the outcome in a RestResponse. Saving, testing and previewing a rule
 * all follow one path: take the RuleDetail tree from the posted BRMRule, optionally push criteria
 * down to the leaf nodes, let the tree fill an insertion-ordered map of QueryDto entries, put that
 * map into a RuleWorkspaceDto and pass it to the service to run. Those query handlers build a new
 * workspace per request, while /init stores one in the HTTP session under the key "ruleWorkspace".
 * Every handler catches any exception and answers with httpFail carrying the exception message.
 */
package com.jallebex.brm.rule.controller;

import com.jallebex.brm.datasource.dto.RestResponse;
import com.jallebex.brm.domain.dto.NewColumnDto;
import com.jallebex.brm.domain.dto.ViewRuleByDomainIdDto;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.brm.rule.dto.CategoryDto;
import com.jallebex.brm.rule.dto.ChartResponse;
import com.jallebex.brm.rule.dto.DataSetNameDto;
import com.jallebex.brm.rule.dto.Datasource;
import com.jallebex.brm.rule.dto.IDDto;
import com.jallebex.brm.rule.dto.QueryDto;
import com.jallebex.brm.rule.dto.RuleDetail;
import com.jallebex.brm.rule.dto.RuleFound;
import com.jallebex.brm.rule.dto.RuleResponse;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.dto.ValidateVariablesDto;
import com.jallebex.brm.rule.dto.Variable;
import com.jallebex.brm.rule.service.RuleService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rules")
public class RulesController {

    /**
     * Injected by Spring by field; every handler except initRuleWorkspace and
     * getSelectedColumnQuery delegates its real work here.
     */
    @Autowired
    RuleService ruleService;

    /**
     * One static logger shared by all requests; handlers log the message and stack trace before
     * returning a failure.
     */
    final static Logger logger = LoggerFactory.getLogger(RulesController.class);


    /**
     * Starts an editing session by storing a fresh workspace that holds the chosen datasource;
     * each call replaces any workspace already stored for this HTTP session.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/init",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> initRuleWorkspace(@RequestBody Datasource datasource, HttpSession session) {
        RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
        ruleWorkspace.setDataSource(datasource);
        // Within this controller this is the one place the "ruleWorkspace" attribute is written;
        // handlers that read it get null until /init has been called in the same session.
        session.setAttribute("ruleWorkspace", ruleWorkspace);
        return RestResponse.httpOk();
    }

    /**
     * Reads the session workspace and answers ok; the catch turns a failure of the cast, for
     * example when the attribute holds another type, into a failure response.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/get/query",method = RequestMethod.GET)
    public ResponseEntity<RestResponse> getSelectedColumnQuery(HttpSession session) {
        ChartResponse responseDto = null;
        try{
            RuleWorkspaceDto ruleWorkspace = (RuleWorkspaceDto) session.getAttribute("ruleWorkspace");

        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk();
    }

    /**
     * Persists the rule definition as JSON together with its name and description, then
     * regenerates and runs its queries in a workspace built from the request rather than from the
     * session.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/update/metadata",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> saveJson(@RequestBody BRMRule brmRule,HttpSession session) {
        RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
        try {
            // Serializes only the RuleDetail tree, with indentation, so the stored JSON and the
            // logged text are the same string.
            ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
            String json = ow.writeValueAsString(brmRule.getRuleDetail());
            logger.info(json);
            int id = brmRule.getRuleId();
            // The save call comes before query generation, so an exception thrown by the later
            // steps still yields a failure response even though saving has already been requested
            // from the service.
            ruleService.saveJson(json,id,brmRule.getRuleDescription(),brmRule.getRuleName());



            RuleDetail ruledetail = brmRule.getRuleDetail();
            ruleWorkspace.setAdvanceRule(ruledetail.isAdvanceRule());
            ruleWorkspace.setRuleId(id);
            ruleWorkspace.setDatasourceId(brmRule.getDatasourceId());
            // LinkedHashMap keeps entries in the order the tree inserts them, so the service sees
            // the queries in generation order.
            LinkedHashMap<String,QueryDto> map = new LinkedHashMap<String,QueryDto>();
            // Both branches call generateAdvanceQuery with the same arguments; they differ only in
            // that a non-advanced rule first has its criteria pushed down to the leaf nodes.
            if(!ruledetail.isAdvanceRule()) {
                ruledetail.pushCriteriaToLeafNode();//for leaf nodes
                ruledetail.generateAdvanceQuery(brmRule.getRuleDetail(),
                        map, brmRule.getAllColumnNameList(), ruledetail.getAggregationLevel(),brmRule.getRuleId());
            }else {
                ruledetail.generateAdvanceQuery(brmRule.getRuleDetail(),
                        map, brmRule.getAllColumnNameList(), ruledetail.getAggregationLevel(),brmRule.getRuleId());
            }

            // The map must be filled before it is attached, because executeQuery reads the queries
            // from the workspace.
            ruleWorkspace.setQueryInfoMap(map);
            ruleService.executeQuery(ruleWorkspace,ruledetail);//prepare the result to be sent

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
         return RestResponse.httpOk();
    }

    /**
     * Creates a rule from the posted definition and returns the IDDto produced by the service,
     * which the client uses to address the rule afterwards.
     */
    @PreAuthorize("hasAuthority('brm.rule.create')")
    @RequestMapping(value = "/create/new",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> createRule(@RequestBody BRMRule brmRule,HttpSession session) {
        IDDto dto = null;
        try{
            RuleWorkspaceDto ruleWorkspace = (RuleWorkspaceDto) session.getAttribute("ruleWorkspace");
            dto = ruleService.saveRule(brmRule);
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(dto);
    }

    /**
     * Loads one rule by the id in the body; a failure here returns the exception message without
     * writing to the log.
     */
    @PreAuthorize("hasAuthority('brm.rule.view')")
    @RequestMapping(value = "/view/by/id",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> viewRule(@RequestBody IDDto id) {
        BRMRule brmRuleDto = null;
        try{
            brmRuleDto = ruleService.getRule(id.getId());
        } catch(Exception e) {
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(brmRuleDto);
    }

    /**
     * Saves a new column definition through the service; the session workspace is read but not
     * passed on, so the call works the same whether or not /init was called.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/create/column",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> createColumn(@RequestBody NewColumnDto newColumnDto, HttpSession session) {
        RuleWorkspaceDto ruleWorkspace = (RuleWorkspaceDto) session.getAttribute("ruleWorkspace");
        try{
            ruleService.saveColumn(newColumnDto);
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk();
    }

    /**
     * Returns the distinct values the service finds for the posted variable, for example to offer
     * them as choices in a criterion; the result starts as an empty list and is replaced by the
     * service's list on success.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/get/var/discrete/values",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> fetchDiscreteValues(@RequestBody Variable variable, HttpSession session) {
        List<Object> list = new ArrayList<>();
        try{
            RuleWorkspaceDto ruleWorkspace = (RuleWorkspaceDto) session.getAttribute("ruleWorkspace");
            list  = ruleService.getDistintColumnValues(variable);
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(list);
    }

    /**
     * Previews a rule without saving it: builds a workspace from the request ids, including the
     * test rule id, and returns the service's RuleResponse.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/execute/query",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> executeQuery(@RequestBody BRMRule brmRule,HttpSession session) {
        RuleResponse ruleResponse = null;
        RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
        try{
            RuleDetail ruledetail = brmRule.getRuleDetail();
            ruleWorkspace.setDatasourceId(brmRule.getDatasourceId());
            ruleWorkspace.setRuleId(brmRule.getRuleId());
            ruleWorkspace.setTestRuleId(brmRule.getTestRuleId());
            LinkedHashMap<String,QueryDto> map = new LinkedHashMap<String,QueryDto>();
            // Unlike saveJson, this path always pushes criteria to the leaves and then generates
            // only leaf-node queries, with no aggregation level or rule id passed in.
            ruledetail.pushCriteriaToLeafNode();//for leaf nodes
            ruledetail.generateLeafNodeQuery(ruledetail,
                    map, brmRule.getAllColumnNameList());
            ruleWorkspace.setQueryInfoMap(map);
            ruleResponse  = ruleService.executeQuery(ruleWorkspace,ruledetail);//prepare the result to be sent
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(ruleResponse);
    }

    /**
     * Lists rules of a domain, optionally narrowed by category; the service fills the list passed
     * to it rather than returning one.
     */
    @PreAuthorize("hasAuthority('brm.rule.view')")
    @RequestMapping(value = "/view/rules/by/domain/id",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> viewRulesByDomainId(@RequestBody CategoryDto categoryDto) {
        List<ViewRuleByDomainIdDto> viewRuleByDomainIdDto = new ArrayList<>();
        try{
            // A missing domain id is rejected before the service is called, with a fixed message;
            // the category is passed through as is, including null.
            if(categoryDto.getDomainId() != null) {
                ruleService.viewRulesByDomainId(viewRuleByDomainIdDto,categoryDto.getDomainId(),categoryDto.getCategory());
            } else {
                return RestResponse.httpFail("Domain Id can not be null");
            }
        } catch(Exception e) {
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(viewRuleByDomainIdDto);
    }

    /**
     * Deletes a rule by the id in the body; success returns an ok response with no payload.
     */
    @PreAuthorize("hasAuthority('brm.rule.delete')")
    @RequestMapping(value = "/delete/rule/by/rule/id",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> deleteRuleByRuleId(@RequestBody IDDto iDDto) {
        try{
            ruleService.deleteRuleByRuleId(iDDto.getId());
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk();
    }

    /**
     * Runs a stored rule by fetching its saved queries through the service by rule id; the posted
     * rule detail is not read, and the whole RuleResponse is returned.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/execute/rule",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> executeRule(@RequestBody BRMRule brmRule,HttpSession session) {
        RuleResponse ruleResponse = null;
        RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
        try{
            ruleResponse  = ruleService.fetchQueries(brmRule.getRuleId());
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(ruleResponse);
    }

    /**
     * Tests a rule up to the node whose id is the test rule id, after pushing criteria to the leaf
     * nodes.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/test/rule",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> testRule(@RequestBody BRMRule brmRule,HttpSession session) {
        RuleResponse ruleResponse = null;
        RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
        try{

             RuleDetail ruledetail = brmRule.getRuleDetail();
             ruleWorkspace.setAdvanceRule(ruledetail.isAdvanceRule());
             ruleWorkspace.setTestRuleId(brmRule.getTestRuleId());
             ruleWorkspace.setDatasourceId(brmRule.getDatasourceId());
             LinkedHashMap<String,QueryDto> map = new LinkedHashMap<String,QueryDto>();
             ruledetail.pushCriteriaToLeafNode();//for leaf nodes
             RuleFound ruleFound = new RuleFound();
             // The fresh RuleFound is handed to the traversal, which can use it to record whether
             // the test rule id was reached; note that this method takes the aggregation level
             // before the map, unlike traverseTillRuleId below.
             ruledetail.traverseToRuleId(brmRule.getRuleDetail(),
                    ruledetail.getAggregationLevel(), map,brmRule.getTestRuleId(),brmRule.getAllColumnNameList(),
                    ruleFound,brmRule.getRuleId());
            ruleWorkspace.setQueryInfoMap(map);
            ruleResponse  = ruleService.executeQuery(ruleWorkspace,ruledetail);//prepare the result to be sent
            List<List<Object>> finalResponse = null;
            if(null != ruleResponse) {
                finalResponse = ruleResponse.getFinalResponse();
            }
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(ruleResponse);
    }

    /**
     * Advanced-rule counterpart of testRule: it also sets the rule id in the workspace and does
     * not push criteria to the leaf nodes before traversing.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/test/advance/rule",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> testAdvanceRule(@RequestBody BRMRule brmRule,HttpSession session) {
        RuleResponse ruleResponse = null;
        RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
        try{
            RuleDetail ruledetail = brmRule.getRuleDetail();
            ruleWorkspace.setAdvanceRule(ruledetail.isAdvanceRule());
            ruleWorkspace.setTestRuleId(brmRule.getTestRuleId());
            ruleWorkspace.setDatasourceId(brmRule.getDatasourceId());
            ruleWorkspace.setRuleId(brmRule.getRuleId());
            LinkedHashMap<String,QueryDto> map = new LinkedHashMap<String,QueryDto>();
            RuleFound ruleFound = new RuleFound();
            // Argument order here is tree, map, test rule id, column names, aggregation level,
            // rule id and RuleFound; keep it in step with the declaration when editing either
            // call.
            ruledetail.traverseTillRuleId(brmRule.getRuleDetail(), map,brmRule.getTestRuleId(),brmRule.getAllColumnNameList(),
                    ruledetail.getAggregationLevel(),brmRule.getRuleId(),ruleFound);

            ruleWorkspace.setQueryInfoMap(map);
            ruleResponse  = ruleService.executeQuery(ruleWorkspace,ruledetail);//prepare the result to be sent
            List<List<Object>> finalResponse = null;
            if(null != ruleResponse) {
                finalResponse = ruleResponse.getFinalResponse();
            }
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(ruleResponse);
    }

    /**
     * Same service call as executeRule, but the response body is only the final result rows rather
     * than the whole RuleResponse.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/execute/advance/rule",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> executeAdvanceRule(@RequestBody BRMRule brmRule,HttpSession session) {
        RuleResponse ruleResponse = null;
        List<List<Object>> finalResponse = null;
        try{
            ruleResponse  = ruleService.fetchQueries(brmRule.getRuleId());
            if(null != ruleResponse) {
                finalResponse = ruleResponse.getFinalResponse();
            }
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        // When the service returns null, the ok response carries a null payload rather than an
        // empty list.
        return RestResponse.httpOk(finalResponse);
    }

    /**
     * Asks the service whether the named data set exists and returns the boolean; false is
     * returned only when the service says so, since an exception leads to a failure response
     * instead.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/check/dataset",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> checkDataSet(@RequestBody DataSetNameDto dataSetNameDto,HttpSession session) {
        boolean dataSetExist = false;
        try{
            dataSetExist  =  ruleService.checkDataSet(dataSetNameDto);
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(dataSetExist);
    }

    /**
     * Returns the message string the service builds when validating the posted variables, still
     * inside an ok response, so a client must read the message to learn the outcome.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/validate/variables",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> validateVariables(@RequestBody ValidateVariablesDto validateVariablesDto, HttpSession session) {
        String msg = "";
        try{
            msg  =  ruleService.validateVariables(validateVariablesDto);
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
        return RestResponse.httpOk(msg);
    }
}
