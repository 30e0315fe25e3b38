/*
 * Contract for direct database work behind rules: adding a column to a table, checking whether a
 * table exists, and reading column names with their data types for a data set or a rule's table.
 */
package com.jallebex.brm.rule.dao;

import com.jallebex.brm.datasource.dto.DataBaseColumn;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.brm.rule.dto.KeyValueMapDto;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.dto.ValidateVariablesDto;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

public interface RulesDao {

	void createColumn(DbDetailsDto dbDetails);

	/**
	 * The second argument is the table name to look for in the database described by dbDetails.
	 */
	boolean checkDataSet(DbDetailsDto dbDetails, String table);

	List<DataBaseColumn> getDataSetDetails(
			ValidateVariablesDto validateVariablesDto);

	HashMap<String, String> getColumnDataType(BRMRule brmRuleDto,RuleWorkspaceDto ruleWorkspace,List<KeyValueMapDto> keyValueMapDtoList,Connection connection);


}
