/*
 * Exposes REST endpoints under /api/brm that let outside callers run stored rules, list rules,
 * export and import them, and score a record against an existing rule. Most handlers delegate to
 * RuleService or ExportImportRuleService, wrap the result in RestResponse.httpOk, and turn any
 * exception into RestResponse.httpFail carrying its message. The two by-param endpoints start the
 * rule on a new thread and return at once. They record progress in the status field of the
 * RuleExecuteSingleton instance, which both callback endpoints read, so all four share one status
 * value. The scorecard endpoint borrows a pooled JDBC connection, passes it through several
 * RuleService steps in a fixed order, and closes it in finally.
 */
package com.jallebex.brm.rule.controller;

import com.jallebex.brm.config.FactoryManager;
import com.jallebex.brm.datasource.dto.RestResponse;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.brm.rule.dto.ExecuteExistingRuleBatchProcessDto;
import com.jallebex.brm.rule.dto.ExecuteExistingRuleInputDto;
import com.jallebex.brm.rule.dto.ExternalResponseDto;
import com.jallebex.brm.rule.dto.ExternalRuleDto;
import com.jallebex.brm.rule.dto.IDDto;
import com.jallebex.brm.rule.dto.RuleIds;
import com.jallebex.brm.rule.dto.RuleResponse;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.service.ExportImportRuleService;
import com.jallebex.brm.rule.service.RuleService;
import com.jallebex.cdd.dto.ScorecardResponse;
import com.jallebex.util.CommonUtil;
import com.jallebex.util.RuleExecuteSingleton;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value= "/api/brm")
public class ExternalRuleController {

	@Autowired
	RuleService ruleService;
	
	@Autowired 
	ExportImportRuleService exportImportRuleService;
	
	static final Logger logger=LoggerFactory.getLogger(ExternalRuleController.class);
	
	/**
	 * Supplies the cache of c3p0 pools keyed by data source id; the scorecard endpoint picks its
	 * connection from this map.
	 */
	@Autowired 
	FactoryManager factoryManager;
	
	@Autowired
	DataSource dataSource;
	
	/**
	 * Runs the rule synchronously and returns its final response. When fetchQueries returns null,
	 * the body still reports executed true but has no selected response. On any exception the
	 * caller gets only the exception message, not the DTO.
	 */
	@RequestMapping(value = "/execute/rule", method = RequestMethod.POST)
	public ResponseEntity<RestResponse> executeExternalRule(@RequestBody IDDto id) {
		BRMRule brmRuleDto = null;
		RuleResponse ruleResponse = null;
		ExternalResponseDto finalRuleResponse = new ExternalResponseDto();
		try {
			ruleResponse = ruleService.fetchQueries(id.getId());
			if(null!=ruleResponse) {
				finalRuleResponse.setSelectedResponse(ruleResponse.getFinalResponse());
			} 
			finalRuleResponse.setExecuted(true);
			return RestResponse.httpOk(finalRuleResponse);
		} catch (Exception e) {
			finalRuleResponse.setExecuted(false);
			return RestResponse.httpFail(e.getMessage());
		}
	}
	
	@RequestMapping(value = "/execute/rule/by/param", method = RequestMethod.GET)
	public ResponseEntity<RestResponse> executeExternalRuleByParam(@RequestParam("ruleId") Integer id) {
		RuleExecuteSingleton ruleExecution =  RuleExecuteSingleton.getInstance();
		// Status is set to running before the thread starts, so a callback polled straight after
		// this request already sees running rather than the result of an earlier run.
		ruleExecution.status = "running";
		
		try{
			
			// A local class lets run capture the effectively final id and ruleExecution. It writes
			// completed or failed into the shared status depending on whether fetchQueries returns
			// or throws.
			class RuleExecute implements Runnable {

				public void run() {
					System.out.println("rule thread start");
					BRMRule brmRuleDto = null;
					RuleResponse ruleResponse = null;
					ExternalResponseDto finalRuleResponse = new ExternalResponseDto();
					try {
						ruleResponse = ruleService.fetchQueries(id);
						if(null!=ruleResponse) {
							finalRuleResponse.setSelectedResponse(ruleResponse.getFinalResponse());
						} 
						finalRuleResponse.setExecuted(true);
						ruleExecution.status = "completed";
						System.out.println("completed");
					} catch (Exception e) {
						finalRuleResponse.setExecuted(false);
						ruleExecution.status = "failed";
						System.out.println("failed");
					}
					
				}
			}
			RuleExecute process = new RuleExecute();
			// DelegatingSecurityContextRunnable carries the request's Spring Security context into
			// the new thread, so ruleService runs with the caller's authentication instead of an
			// empty context.
			Thread ruleThread = new Thread(new DelegatingSecurityContextRunnable(process));
			ruleThread.start();
		
			// Returns before the rule finishes; the outcome is only available by polling the
			// matching callback endpoint.
			return RestResponse.httpOk("running");
			
		} catch (Exception ex)
		{
		    ex.printStackTrace();
		   return RestResponse.httpFail("failed");
		}
		
	}
	
	@RequestMapping(value = "/execute/rule/by/param/callback", method = RequestMethod.GET)
	public ResponseEntity<RestResponse> executeExternalRuleByParamCallback() {
		RuleExecuteSingleton ruleExecution =  RuleExecuteSingleton.getInstance();
		
		try{
			// Running and completed are answered as success, and any other value, including
			// failed, as a failure. A null status makes equalsIgnoreCase throw, and the catch also
			// answers failed. Because the status is one shared field, this reports the last value
			// written by either by-param endpoint.
			if(ruleExecution.status.equalsIgnoreCase("running"))
			return RestResponse.httpOk("running");
			else if(ruleExecution.status.equalsIgnoreCase("completed"))
				return RestResponse.httpOk("completed");
			else
				return RestResponse.httpFail("failed");
		} catch (Exception ex)
		{
		    ex.printStackTrace();
		   return RestResponse.httpFail("failed");
		}
		
	}
	
	/**
	 * The service fills the list passed in, so if it adds nothing an empty list is still returned
	 * as success.
	 */
	@RequestMapping(value = "/view/rules/by/rule/ids", method = RequestMethod.POST)
	public ResponseEntity<RestResponse> viewRulesByRuleId(@RequestBody List<IDDto> id) {
		List<ExternalRuleDto> externalRule = new ArrayList<>();
		try {
			ruleService.viewRulesByRuleIdExternal(externalRule,id);
			return RestResponse.httpOk(externalRule);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());
		}
		
	}
	
	/**
	 * Same fill-in-place pattern as above, selecting by a single domain id.
	 */
	@RequestMapping(value = "/view/rules/by/domain/id", method = RequestMethod.POST)
	public ResponseEntity<RestResponse> viewRuleByDomainId(@RequestBody IDDto id) {
		List<ExternalRuleDto> externalRule = new ArrayList<>();
		try {
			ruleService.viewRulesByDomainIdExternal(externalRule,id);
			return RestResponse.httpOk(externalRule);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());
		}
	}
	
	/**
	 * Same synchronous flow as executeExternalRule, except that failures are also logged with
	 * their stack trace.
	 */
	@RequestMapping(value = "/execute/advance/rule", method = RequestMethod.POST)
	public ResponseEntity<RestResponse> executeAdvanceRule(@RequestBody IDDto id) {
		RuleResponse ruleResponse = null;
		ExternalResponseDto finalRuleResponse = new ExternalResponseDto();
		try {
			ruleResponse = ruleService.fetchQueries(id.getId());
			if(null!=ruleResponse) {
				finalRuleResponse.setSelectedResponse(ruleResponse.getFinalResponse());
			} 
			finalRuleResponse.setExecuted(true);
			return RestResponse.httpOk(finalRuleResponse);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());
		}
	}
	
	/**
	 * Background variant that writes the same singleton status as executeExternalRuleByParam, so
	 * either callback endpoint answers for runs started by either one.
	 */
	@RequestMapping(value = "/execute/advance/rule/by/param", method = RequestMethod.GET)
	public ResponseEntity<RestResponse> executeAdvanceExternalRuleByParam(@RequestParam("ruleId") Integer id) {
		RuleExecuteSingleton ruleExecution =  RuleExecuteSingleton.getInstance();
		ruleExecution.status = "running";
		
		try{
			
			class RuleExecute implements Runnable {

				public void run() {
					System.out.println("rule thread start");
					RuleResponse ruleResponse = null;
					ExternalResponseDto finalRuleResponse = new ExternalResponseDto();
					try {
						ruleResponse = ruleService.fetchQueries(id);
						if(null!=ruleResponse) {
							finalRuleResponse.setSelectedResponse(ruleResponse.getFinalResponse());
						} 
						finalRuleResponse.setExecuted(true);
						ruleExecution.status = "completed";
						System.out.println("completed");
					} catch (Exception e) {
						logger.error(e.getMessage(),e);
						ruleExecution.status = "failed";
						System.out.println("failed");
					}
					
				}
			}
			RuleExecute process = new RuleExecute();
			Thread ruleThread = new Thread(new DelegatingSecurityContextRunnable(process));
			ruleThread.start();
		
			return RestResponse.httpOk("running");
			
		} catch (Exception ex)
		{
		    ex.printStackTrace();
		   return RestResponse.httpFail("failed");
		}
	}
	
	@RequestMapping(value = "/execute/advance/rule/by/param/callback", method = RequestMethod.GET)
	public ResponseEntity<RestResponse> executeAdvanceExternalRuleByParamCallback() {
		RuleExecuteSingleton ruleExecution =  RuleExecuteSingleton.getInstance();
		
		try{
			if(ruleExecution.status.equalsIgnoreCase("running"))
			return RestResponse.httpOk("running");
			else if(ruleExecution.status.equalsIgnoreCase("completed"))
				return RestResponse.httpOk("completed");
			else
				return RestResponse.httpFail("failed");
		} catch (Exception ex)
		{
		    ex.printStackTrace();
		   return RestResponse.httpFail("failed");
		}
		
	}
	
	/**
	 * The reply is a fixed success message, not the exported content.
	 */
	@RequestMapping(value = "/export/rules", method = RequestMethod.POST)
	public ResponseEntity<RestResponse> exportRules(@RequestBody RuleIds ids) {
		try {
			exportImportRuleService.exportRules(ids.getIds());
			return RestResponse.httpOk("Rules exported successfully");
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());
		}
	}
	
	@RequestMapping(value = "/import/rules", method = RequestMethod.POST)
    @ExceptionHandler(MultipartException.class)
    public  ResponseEntity<RestResponse> importRule(@RequestParam("rule") MultipartFile rule ,  @RequestParam("info") MultipartFile info ,  @RequestParam("dataSourceId") Integer dataSourceId ,  @RequestParam("domainId") Integer domainId, @RequestParam("ruleName") String ruleName , @RequestParam("ruleDescription") String ruleDescription) {
    	try {
    		String res = exportImportRuleService.importRule(rule,info,dataSourceId,domainId,ruleName,ruleDescription);
    			return RestResponse.httpOk(res);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());
		}
    }
	
	/**
	 * Scores one record against an existing rule in this order: load the rule and its workspace,
	 * borrow a connection from the pool for the workspace's data source, resolve column types,
	 * build a temp table from the input key-value map, then compute the scorecard into
	 * scorecardResponse. The table name returned by createTempTable feeds getScoreCardValue, and
	 * every step receives the same connection.
	 */
	@RequestMapping(value = "/execute/existing/rule/for/scorecard", method = RequestMethod.POST)
	public ResponseEntity<RestResponse> executeExistingRuleForScorecard(@RequestBody ExecuteExistingRuleInputDto executeExistingRuleInputDto) throws ParseException, IOException {
		ScorecardResponse scorecardResponse = new ScorecardResponse();
		RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
		BRMRule brmRuleDto = null;
		HashMap<String, String> columnAndDataType = new HashMap<>();
		String tempTableQuery = "";
		boolean cddFlag = executeExistingRuleInputDto.isCdd();
		cddFlag = true;
		Connection connection = null;
		try {
			brmRuleDto=ruleService.getRuleWithoutAuth(executeExistingRuleInputDto.getId());
			ruleWorkspace=ruleService.fetchexistingQueriesForScorecard(executeExistingRuleInputDto.getId());
			HashMap<Integer, ComboPooledDataSource> dataSourceMap = factoryManager.getDataSourceCache();
			// If no pool is cached for that id, get returns null and getConnection throws
			// NullPointerException, which the outer catch turns into a failure reply.
			ComboPooledDataSource pooledSource = dataSourceMap.get(ruleWorkspace.getDatasourceId());
			try {
				 connection = pooledSource.getConnection();
			} catch (SQLException e1) {
				e1.printStackTrace();
				logger.info(e1.getMessage(), e1);
				// Rethrown so the outer catch returns the SQL error message instead of the later
				// steps running with no connection.
				throw e1;
			}
			columnAndDataType = ruleService.getDataTypeOfColumn(brmRuleDto,ruleWorkspace,executeExistingRuleInputDto.getKeyValueMapDto(),connection);
			String tempTableName= ruleService.createTempTable(tempTableQuery,columnAndDataType,executeExistingRuleInputDto.getKeyValueMapDto(),executeExistingRuleInputDto.getId(),ruleWorkspace,connection);
			// The segment variable's name comes from the rule detail, and its value is looked up
			// in the caller's key-value map.
			String segmentVariableValue = ruleService.getSegmentVariableValue(brmRuleDto.getRuleDetail().getSegmentVariable(), executeExistingRuleInputDto.getKeyValueMapDto());
			ruleService.getScoreCardValue(tempTableName,ruleWorkspace,cddFlag,segmentVariableValue,brmRuleDto.getRuleDetail().getSegmentVariable(),scorecardResponse,connection);
			scorecardResponse.setRuleId(brmRuleDto.getRuleId());
			return RestResponse.httpOk(scorecardResponse);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());
		} finally {
			// Runs on success and failure alike, so the borrowed connection is passed to
			// CommonUtil.close on every path.
			CommonUtil.close(connection);
		}
		
	}
	
	/**
	 * Batch counterpart: loads the rule with getRule rather than getRuleWithoutAuth, then hands
	 * the request, rule and workspace to runBatchProcess and returns its RuleResponse.
	 */
	@RequestMapping(value = "/execute/existing/rule/for/scorecard/batchProcess", method = RequestMethod.POST)
	public ResponseEntity<RestResponse> executeExistingRuleForBatchProcessScorecard(@RequestBody ExecuteExistingRuleBatchProcessDto executeExistingRuleBatchProcessDto) {
			RuleResponse ruleResponse = new RuleResponse();
			BRMRule brmRuleDto = null;
			RuleWorkspaceDto ruleWorkspace = null;
			try {
				brmRuleDto=ruleService.getRule(executeExistingRuleBatchProcessDto.getId());
				ruleWorkspace=ruleService.fetchexistingQueriesForScorecard(executeExistingRuleBatchProcessDto.getId());
				ruleResponse = ruleService.runBatchProcess(executeExistingRuleBatchProcessDto,brmRuleDto,ruleWorkspace);
				return RestResponse.httpOk(ruleResponse);
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				return RestResponse.httpFail(e.getMessage());
			}
	}
		
}
