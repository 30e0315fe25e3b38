/*
 * Declares the data access contract for generated rule SQL: running a workspace's queries,
 * creating and filling temporary tables, scorecard runs, and resolving a query's primary column.
 */
package com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao;

import com.jallebex.brm.rule.dto.QueryDto;
import com.jallebex.brm.rule.dto.RuleResponse;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.cdd.dto.ScorecardResponse;

import java.sql.Connection;
import java.util.concurrent.Future;

public interface SQLQueryDao {

	RuleResponse runQuery(RuleWorkspaceDto engineWorkspace);

	/**
	 * Returns a Future so the caller can wait for the drop or ignore it; the connection is
	 * supplied and owned by the caller.
	 */
	Future<String> dropTempTables(RuleWorkspaceDto engineWorkspace, Connection connection);

	void runExistingQueryForScorecard(RuleWorkspaceDto engineWorkspace, String tempTable, boolean cddFlag, String segmentVariableValue,String segmentVariable, ScorecardResponse scorecardResponse, Connection connection);

	void createTempTabel(String tempTableQuery, Connection connection);

	void dataInsertInTempTable(String dataInsertQuery, Connection connection);

	RuleResponse runExistingQueryForScorecardForBatch(RuleWorkspaceDto engineWorkspace);

	String getPrimaryColumnName(RuleWorkspaceDto engineWorkspace, QueryDto queryInfo);
}
