/*
 * Declares the rule operations: saving, loading and deleting rules, running rule queries and batch
 * processes, listing rules by domain or rule id, and building scorecard data against a database.
 * Several methods take a JDBC Connection from the caller instead of opening one, so opening and
 * closing it stays outside these calls. The interface offers getRuleWithoutAuth alongside getRule
 * as a second way to load a rule by id.
 */
package com.jallebex.brm.rule.service;

import com.jallebex.brm.domain.dto.NewColumnDto;
import com.jallebex.brm.domain.dto.ViewRuleByDomainIdDto;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.brm.rule.dto.DataSetNameDto;
import com.jallebex.brm.rule.dto.ExecuteExistingRuleBatchProcessDto;
import com.jallebex.brm.rule.dto.ExternalRuleDto;
import com.jallebex.brm.rule.dto.IDDto;
import com.jallebex.brm.rule.dto.KeyValueMapDto;
import com.jallebex.brm.rule.dto.RuleDetail;
import com.jallebex.brm.rule.dto.RuleResponse;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.dto.ValidateVariablesDto;
import com.jallebex.brm.rule.dto.Variable;
import com.jallebex.cdd.dto.ScorecardResponse;

import java.sql.Connection;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public interface RuleService {

	IDDto saveRule(BRMRule rule);

	void saveJson(String json, int ruleId, String description, String ruleName);

	BRMRule getRule(Integer ruleId);

	void saveColumn(NewColumnDto newColumnDto) ;

	List<Object> getDistintColumnValues(Variable var);

	RuleResponse executeQuery(RuleWorkspaceDto ruleWorkspace, RuleDetail ruleDetail);

	void deleteRuleByRuleId(Integer ruleId);

	BRMRule fetchRuleMetadata(Integer ruleId);

	/**
	 * Returns nothing, so whatever it produces can reach the caller only through the passed list
	 * or through side effects.
	 */
	void viewRulesByDomainIdExternal(List<ExternalRuleDto> ruleVO, IDDto domainId);

	void viewRulesByRuleIdExternal(List<ExternalRuleDto> ruleVO, List<IDDto> ruleId);

	void viewRulesByDomainId(List<ViewRuleByDomainIdDto> dtos, Integer domainId, String ruleType);

	boolean checkDataSet(DataSetNameDto dataSetName);

	RuleResponse fetchQueries(Integer ruleId);

	String validateVariables(ValidateVariablesDto validateVariablesDto);

	RuleWorkspaceDto fetchexistingQueriesForScorecard(Integer ruleId);

	/**
	 * The only method here that declares a checked exception, ParseException, which every caller
	 * must catch or rethrow.
	 */
	String createTempTable(String tempTableQuery, HashMap<String, String> columnAndDataType, List<KeyValueMapDto> valueMapList,
			Integer ruleId, RuleWorkspaceDto ruleWorkspace, Connection con) throws ParseException;

	/**
	 * Takes the ScorecardResponse as an argument and returns nothing, so the caller supplies that
	 * object before the call.
	 */
	void getScoreCardValue(String tempTableName, RuleWorkspaceDto ruleWorkspace, boolean cddFlag,
			String segmentVariableValue, String segmentVariable, ScorecardResponse scoreCardResponse, Connection con);

	/**
	 * Returns the same HashMap of String to String type that createTempTable accepts as its
	 * columnAndDataType.
	 */
	HashMap<String, String> getDataTypeOfColumn(BRMRule rule, RuleWorkspaceDto ruleWorkspace,
			List<KeyValueMapDto> valueMapList, Connection connection);

	String getSegmentVariableValue(String segmentName, List<KeyValueMapDto> valueMapList);

	RuleResponse runBatchProcess(ExecuteExistingRuleBatchProcessDto ruleBatchProcess, BRMRule rule,
			RuleWorkspaceDto ruleWorkspace);
	
	BRMRule getRuleWithoutAuth(Integer ruleId);
	
	
	
}
