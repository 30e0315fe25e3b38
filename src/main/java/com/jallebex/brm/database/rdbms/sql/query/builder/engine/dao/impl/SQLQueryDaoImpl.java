/*
 * Runs the SQL statements of a rule workspace on one pooled connection and turns select results
 * into tables of rows. Each ExecuteQueryDto in the workspace's query map can hold update, drop,
 * create and select statements, and they run in that order. getResponse turns a ResultSet into a
 * header row of column names followed by data rows. The scorecard path also reads weights,
 * variable names and values out of update statements by their whitespace position, collects them
 * into ScoreDto records, and copies segment results into a table tagged with a SEGMENT column. The
 * temp tables are dropped and the connection is closed at the end of each run, so a connection
 * handed to a run cannot be reused afterwards.
 */
package com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl;

import com.jallebex.brm.config.FactoryManager;
import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.SQLQueryDao;
import com.jallebex.brm.rule.dto.QueryDto;
import com.jallebex.brm.rule.dto.ExecuteQueryDto;
import com.jallebex.brm.rule.dto.RuleResponse;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.cdd.dto.ScoreDto;
import com.jallebex.cdd.dto.ScorecardResponse;
import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.microsoft.sqlserver.jdbc.SQLServerException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Repository;

@Repository
public class SQLQueryDaoImpl implements SQLQueryDao {

	/**
	 * Supplies the cache of ComboPooledDataSource instances keyed by integer datasource id;
	 * runQuery, the batch run and getPrimaryColumnName borrow their connection from it.
	 */
	@Autowired
	FactoryManager factoryManager;

	@Autowired
	DataSource dataSource;

	static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

	/**
	 * Builds a table where row 0 holds the column names and each later row holds one record's
	 * values, in column order. For example, 2 columns ID and NAME with 3 records give 4 lists.
	 * finalResponse is set only after every record has been read, so a failure midway leaves it
	 * unset on the returned response. The ResultSet is not closed here; callers close it.
	 */
	public RuleResponse getResponse(ResultSet rs) {
		RuleResponse responseDto = new RuleResponse();
		List<List<Object>> finalResponse = new ArrayList<>();
		try {

			ResultSetMetaData rsm = rs.getMetaData();
			int columnCount = rsm.getColumnCount();
			List<Object> result = new ArrayList<>();
			// JDBC column indexes start at 1, so the loop runs from 1 to columnCount inclusive.
			for (int i = 1; i <= columnCount; i++) {
				result.add(rsm.getColumnName(i));
			}
			finalResponse.add(result);
			while (rs.next()) {
				List<Object> result2 = new ArrayList<>();
				for (int i = 1; i <= columnCount; i++) {
					result2.add(rs.getObject(i));
				}
				finalResponse.add(result2);
			}
			responseDto.setFinalResponse(finalResponse);

		} catch (Exception e) {
			logger.info(e.getMessage(), e);
		}
		return responseDto;

	}

	/**
	 * Runs every entry of the query map on one connection taken from the pool for the workspace's
	 * datasource id. The message is overwritten at each step, so the last step that ran decides
	 * it. If no connection could be obtained, the first createStatement call throws outside the
	 * per-step catches, and the outer catch logs it and ends the loop.
	 */
	@Override
	public RuleResponse runQuery(RuleWorkspaceDto engineWorkspace) {
		RuleResponse ruleResponse = new RuleResponse();
		HashMap<Integer, ComboPooledDataSource> dataSourceMap = factoryManager.getDataSourceCache();
		ComboPooledDataSource pooledSource = dataSourceMap.get(engineWorkspace.getDatasourceId());
		Connection connection = null;
		try {
			connection = pooledSource.getConnection();
		} catch (SQLException e1) {
			logger.info(e1.getMessage(), e1);
		}
		try {
			for (String key : engineWorkspace.getQueryMap().keySet()) {
				ExecuteQueryDto executeQueryDto = engineWorkspace.getQueryMap().get(key);
				if (executeQueryDto.getUpdateQuery() != null) {
					logger.info("update query : " + executeQueryDto.getUpdateQuery());
					// update query
					String updateQuery = executeQueryDto.getUpdateQuery();
					try {
						Statement stmt = connection.createStatement();

						// The count decides the action. A value of -1 means the count query
						// failed, usually because the table is missing, so the update runs. A
						// value of 0 means the table exists but is empty, so it is dropped and the
						// update runs again. With any positive count, such as 5, the update is
						// skipped and the existing table is kept.
						int count = checkCountOfTempTable(stmt, executeQueryDto.getTempTableName());
						if (count == -1) {
							stmt.execute(updateQuery);
						} else if (count == 0) {
							stmt.execute("drop table " + executeQueryDto.getTempTableName());
							stmt.execute(updateQuery);
						}
						stmt.close();
						ruleResponse.setMessage("Successfully Updated");
					} catch (SQLException e) {
						ruleResponse.setMessage(e.getMessage());
						logger.error(e.getMessage(), e);
					}
				}
				// The drop runs after the update of the same entry and before its create; a failed
				// drop is only logged and does not change the message.
				if (executeQueryDto.getDropQuery() != null) {
					logger.info("update query : " + executeQueryDto.getDropQuery());
					// drop query
					String dropQuery = executeQueryDto.getDropQuery();
					try {
						Statement stmt = connection.createStatement();
						stmt.execute(dropQuery);
						stmt.close();
					} catch (SQLException e) {
						logger.info(e.getMessage(), e);
					}
				}
				// A failed create sets the fixed message "Invalid Expression" instead of the
				// driver's text.
				if (executeQueryDto.getCreateQuery() != null) {
					logger.info("create query : " + executeQueryDto.getCreateQuery());
					// create query
					String createQuery = executeQueryDto.getCreateQuery();
					try {
						Statement stmt = connection.createStatement();
						stmt.execute(createQuery);
						stmt.close();
						ruleResponse.setMessage("Dataset Successfully Created");
					} catch (SQLException e) {
						ruleResponse.setMessage("Invalid Expression");
						logger.info(e.getMessage(), e);
					}
				}
				if (executeQueryDto.getSelectQuery() != null) {
					logger.info("select query : " + executeQueryDto.getSelectQuery());
					// select query
					String selectQuery = executeQueryDto.getSelectQuery();
					try {
						Statement stmt = connection.createStatement();
						ResultSet rs = stmt.executeQuery(selectQuery);
						// The whole response is replaced by the select's table, so any message set
						// by an earlier step is dropped before "Successfully Executed" is set.
						ruleResponse = getResponse(rs);
						stmt.close();
						rs.close();
						ruleResponse.setMessage("Successfully Executed");
					} catch (SQLServerException e) {
						if (null == ruleResponse.getMessage())
							ruleResponse.setMessage(e.getMessage());
						logger.info(e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			logger.info(e.getMessage(), e);
		}
		// Drop the work tables
		Future<String> dropTables = dropTempTables(engineWorkspace, connection);

		// dropTempTables closes the connection, so nothing may use it after that call; only the
		// Future's toString is logged, and its value is never read.
		logger.info(dropTables.toString());
		return ruleResponse;
	}

	/**
	 * Returns the table's row count from COUNT(*), 0 for an empty table, or -1 when the count
	 * query throws, for example because the table does not exist. Running the query on the
	 * caller's statement closes any ResultSet that statement had open.
	 */
	private int checkCountOfTempTable(Statement stmt, String tempTableName) {
		int count = 0;
		String query = "SELECT COUNT(*) AS COUNT_ROW FROM " + tempTableName;
		try {
			ResultSet result = stmt.executeQuery(query);
			while (result.next()) {
				count = result.getInt("COUNT_ROW");
			}
			if (count < 1) {

				return count;
			}
		} catch (SQLException e) {
			count = -1;
			return count;
		}
		return count;

	}

	/**
	 * Turns a query into a count query. It keeps the text between the first and second "FROM" and
	 * cuts it at the first "ORDER". For example, "SELECT a INTO t FROM src WHERE x=1 ORDER BY a"
	 * becomes "SELECT COUNT(*) AS COUNT_ROW FROM  src WHERE x=1 ". The split is case-sensitive, so
	 * a query with only a lowercase "from" makes query[1] throw ArrayIndexOutOfBoundsException,
	 * which the SQLException catch does not handle.
	 */
	private boolean checkResultCount(Statement stmt, String updateQuery, ExecuteQueryDto executeQueryDto) {
		String checkQuery = updateQuery;
		String[] query = checkQuery.split("FROM");
		checkQuery = "SELECT COUNT(*) AS COUNT_ROW FROM " + query[1];

		String[] checkQuery1 = checkQuery.split("ORDER");
		String finalQuery = checkQuery1[0];

		int count = 0;
		try {
			ResultSet result = stmt.executeQuery(finalQuery);
			while (result.next()) {
				count = result.getInt("COUNT_ROW");
			}
			if (count < 1) {
				return false;
			}
			return true;

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Drops each temp table listed in the workspace. A failure on one table is logged and the rest
	 * still run. The finally block always closes the connection. The annotation names the
	 * "ConcurrentTaskExecutor" executor, and the method returns an already completed AsyncResult.
	 */
	@Override
	@Async("ConcurrentTaskExecutor")
	public Future<String> dropTempTables(RuleWorkspaceDto ruleWorkspace, Connection connection) {
		try {
			for (String temTable : ruleWorkspace.getTempTables()) {
				String query = "drop table " + temTable;
				logger.info(query);
				try {
					Statement stmt = connection.createStatement();
					stmt.execute(query);
					stmt.close();
				} catch (SQLException e) {
					logger.info(e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			logger.info(e.getMessage(), e);
		} finally {
			try {
				connection.close();
			} catch (SQLException e) {
				logger.info(e.getMessage(), e);
			}
		}
		return new AsyncResult<String>("completed");
	}

	/**
	 * Runs the workspace's queries on the caller's connection for scoring. It builds the score
	 * list and the segment table and writes both into scorecardResponse. The finally block drops
	 * the temp tables it recorded and the given tempTable, then closes the connection.
	 */
	@Override
	public void runExistingQueryForScorecard(RuleWorkspaceDto engineWorkspace, String tempTable, boolean cddFlag,
			String segmentVariableValue, String segmentVariable, ScorecardResponse scorecardResponse,
			Connection connection) {
		HashMap<String, String> segmentMap = engineWorkspace.getSegmentQueryMap();
		List<ScoreDto> scoreList = new ArrayList<>();
		RuleResponse ruleResponseScorecard = new RuleResponse();
		boolean breakflag = false;

		List<String> tempTables = new ArrayList<>();
		try {
			// scoreDto gathers data across entries. A weight entry sets the weight and the
			// variable name, and a later entry sets the score. When the next kept entry starts and
			// a score is present, the record is finished and replaced.
			ScoreDto scoreDto = new ScoreDto();
			// An entry is skipped when it has neither an update nor a select. It is also skipped
			// when a segment variable is given and neither query contains, in any case, both the
			// variable name and the quoted value. For example, with Region and North, an update
			// containing "region" and "'north'" is kept.
			for (String key : engineWorkspace.getQueryMap().keySet()) {

				ExecuteQueryDto executeQueryDto = engineWorkspace.getQueryMap().get(key);
				// previously existing query

				if ((executeQueryDto.getUpdateQuery() == null && executeQueryDto.getSelectQuery() == null)
						|| (null != segmentVariable
								&& ((executeQueryDto.getUpdateQuery() == null
										|| !executeQueryDto.getUpdateQuery().toLowerCase()
												.contains(segmentVariable.toLowerCase()))
										|| !executeQueryDto.getUpdateQuery().toLowerCase()
												.contains("'" + segmentVariableValue.toLowerCase() + "'"))
								&& ((executeQueryDto.getSelectQuery() == null
										|| !executeQueryDto.getSelectQuery().toLowerCase()
												.contains(segmentVariable.toLowerCase()))
										|| !executeQueryDto.getSelectQuery().toLowerCase()
												.contains("'" + segmentVariableValue.toLowerCase() + "'")))) {
					continue;
				}
				RuleResponse tempruleResponse = new RuleResponse();
				if (null == scoreDto || null == scoreDto.getScore()) {

				} else {
					if (null != scoreDto.getWeight() && null != scoreDto.getScore()) {
						// Weighted score is weight times score; weight 0.25 and score 3 give 0.75.
						// A record without a weight is dropped here, not added.
						scoreDto.setWt_score(scoreDto.getWeight() * scoreDto.getScore());
						scoreList.add(scoreDto);
					}
					scoreDto = new ScoreDto();

				}
				if (executeQueryDto.getUpdateQuery() != null) {
					// update query
					String updateQuery = executeQueryDto.getUpdateQuery();
					try {
						Statement stmt = connection.createStatement();

						// The count rule matches runQuery's. Only a missing table (-1) leads to
						// the weight-query check. An empty table (0) is dropped and rebuilt and
						// then read as a score.
						int count = checkCountOfTempTable(stmt, executeQueryDto.getTempTableName());
						if (count == -1) {

							System.out.println(updateQuery);
							stmt.execute(updateQuery);

							boolean check1 = checkIsWeightQuery(updateQuery);
							if (check1) {
								scoreDto.setWeight(getWeightOfVariable(updateQuery));
								scoreDto.setVariableName(getVariableName(updateQuery));
							} else {

								// A non-weight update stores a score. Row 1, column 1 of the
								// rebuilt table (the second column of the first data row, since
								// row 0 is the header) becomes the score. "High" maps to 3 and
								// null maps to 0. Other values are parsed from their string form,
								// so text such as "Low" throws NumberFormatException, which the
								// outer catch logs before it ends the loop.
								int count1 = checkCountOfTempTable(stmt, executeQueryDto.getTempTableName());
								if (count1 > 0) {
									ResultSet rs = stmt
											.executeQuery("SELECT * FROM " + executeQueryDto.getTempTableName());
									System.out.println("SELECT * FROM " + executeQueryDto.getTempTableName());
									tempruleResponse = getResponse(rs);

									// Updates containing "inner join" in all lowercase or all
									// uppercase only build the table and set no score.
									if (!updateQuery.contains("inner join") && !updateQuery.contains("INNER JOIN")) {
										if ("High".equals(tempruleResponse.getFinalResponse().get(1).get(1)))
											tempruleResponse.getFinalResponse().get(1).set(1, 3);
										if (null == tempruleResponse.getFinalResponse().get(1).get(1))
											tempruleResponse.getFinalResponse().get(1).set(1, 0);
										scoreDto.setScore(Integer
												.parseInt(tempruleResponse.getFinalResponse().get(1).get(1) + ""));
										scoreDto.setVariableValue(getVariableValue(updateQuery));

									}

								}

							}

						} else if (count == 0) {
							System.out.println("drop table " + executeQueryDto.getTempTableName());
							stmt.execute("drop table " + executeQueryDto.getTempTableName());
							System.out.println(updateQuery);
							stmt.execute(updateQuery);

							int count1 = checkCountOfTempTable(stmt, executeQueryDto.getTempTableName());
							if (count1 > 0) {
								ResultSet rs = stmt.executeQuery("SELECT * FROM " + executeQueryDto.getTempTableName());
								System.out.println("SELECT * FROM " + executeQueryDto.getTempTableName());
								tempruleResponse = getResponse(rs);
								if (!updateQuery.contains("inner join") && !updateQuery.contains("INNER JOIN")) {
									if ("High".equals(tempruleResponse.getFinalResponse().get(1).get(1)))
										tempruleResponse.getFinalResponse().get(1).set(1, 3);
									if (null == tempruleResponse.getFinalResponse().get(1).get(1))
										tempruleResponse.getFinalResponse().get(1).set(1, 0);
									scoreDto.setScore(Integer
											.parseInt(tempruleResponse.getFinalResponse().get(1).get(1) + ""));
									scoreDto.setVariableValue(getVariableValue(updateQuery));

								}
							}
						}
						// The table name is recorded for dropping in finally even when a positive
						// count skipped the update.
						tempTables.add(executeQueryDto.getTempTableName());
						stmt.close();

					} catch (SQLException e) {
						e.printStackTrace();
						logger.error(e.getMessage(), e);
					}
				}
				if (executeQueryDto.getDropQuery() != null) {
					System.out.println(executeQueryDto.getDropQuery());
					// drop query
					String dropQuery = executeQueryDto.getDropQuery();
					try {
						Statement stmt = connection.createStatement();
						stmt.execute(dropQuery);
						stmt.close();
					} catch (SQLException e) {
						e.printStackTrace();
						logger.info(e.getMessage(), e);
					}
				}
				if (executeQueryDto.getCreateQuery() != null) {
					System.out.println(executeQueryDto.getCreateQuery());
					// create query
					String createQuery = executeQueryDto.getCreateQuery();
					try {
						Statement stmt = connection.createStatement();
						stmt.execute(createQuery);
						stmt.close();

					} catch (SQLException e) {
						e.printStackTrace();
						logger.info(e.getMessage(), e);
					}
				}
				if (executeQueryDto.getSelectQuery() != null) {
					System.out.println(executeQueryDto.getSelectQuery());
					// select query
					String selectQuery = executeQueryDto.getSelectQuery();
					int count = 0;
					try {
						Statement stmt = connection.createStatement();

						// Without cddFlag the select is not run. With it, a temp table that has
						// rows is copied into a segment table by createTempStorageTable; a later
						// segment overwrites the earlier result. The segment filter is then
						// removed from the map returned by getSegmentQueryMap.
						if (!cddFlag) {
							stmt.close();
						} else {
							if (segmentMap.keySet().contains(executeQueryDto.getSegmentFilter())) {
								count = checkCountOfTempTable(stmt, executeQueryDto.getTempTableName());

								if (count >= 1) {
									ruleResponseScorecard = createTempStorageTable(engineWorkspace, key,
											executeQueryDto, stmt);
									segmentMap.remove(executeQueryDto.getSegmentFilter());
								}
								if (count < 1)
									stmt.close();
								else {
									breakflag = true;
								}
							} else {
								count = checkCountOfTempTable(stmt, executeQueryDto.getTempTableName());
								if (count >= 1) {
									ruleResponseScorecard = createTempStorageTable(engineWorkspace, key,
											executeQueryDto, stmt);
									segmentMap.remove(executeQueryDto.getSegmentFilter());
								}
								if (count < 1)
									stmt.close();
								else {
									breakflag = true;
								}

							}
						}

					} catch (SQLServerException e) {
						e.printStackTrace();
						logger.info(e.getMessage(), e);
					}
				}
			}
			// The last record is finished after the loop, because no later entry is left to
			// trigger the hand-off.
			if (null != scoreDto && null != scoreDto.getWeight() && null != scoreDto.getScore()) {
				scoreDto.setWt_score(scoreDto.getWeight() * scoreDto.getScore());
				scoreList.add(scoreDto);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} finally {
			// Recorded tables are dropped quietly first, then the caller's tempTable; if that last
			// drop fails, the catch still lets the inner finally close the connection.
			String dropQuery = "drop table " + tempTable;
			try {
				Statement stmt = connection.createStatement();
				for (String tableName : tempTables) {
					dropTableQuietly(tableName, stmt);
				}
				stmt.execute(dropQuery);
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger.info(e.getMessage(), e);
			} finally {
				try {
					connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// The response is filled even after a failure, so the score list may hold only the records
		// finished before it.
		scorecardResponse.setRuleResponse(ruleResponseScorecard);
		System.out.println("ruleResponseScorecard : " + ruleResponseScorecard.getFinalResponse());
		scorecardResponse.setScoreList(scoreList);
		System.out.println("scoreList : " + scoreList);

	}

	/**
	 * Reads the sixth whitespace token. For an update whose tokens are "SELECT name , 0.25 AS
	 * wt_income ...", token 5 is "wt_income" and the result is "income", the text after its first
	 * underscore. Fewer than six tokens throws ArrayIndexOutOfBoundsException.
	 */
	private String getVariableName(String updateQuery) {
		String[] updateArray = updateQuery.split("\\s+");

		if (updateArray[5].contains("wt")) {
			return updateArray[5].substring(updateArray[5].indexOf("_") + 1);

		}
		return null;
	}

	/**
	 * Finds the first "IN" anywhere, including inside words such as INTO. It returns the text
	 * between the next pair of single quotes. For example, "... INTO t FROM s WHERE g IN
	 * ('A','B')" gives "A". It returns null when either quote is missing.
	 */
	private String getVariableValue(String updateQuery) {
		int firstInIndex = updateQuery.indexOf("IN");
		if (firstInIndex != -1) {
			int startQuoteIndex = updateQuery.indexOf("'", firstInIndex);
			if (startQuoteIndex != -1) {
				int endQuoteIndex = updateQuery.indexOf("'", startQuoteIndex + 1);
				if (endQuoteIndex != -1) {
					return updateQuery.substring(startQuoteIndex + 1, endQuoteIndex);
				}
			}
		}
		return null;
	}

	/**
	 * A weight query has "wt" in its sixth token and no "inner join" in either all-lower or
	 * all-upper case.
	 */
	private boolean checkIsWeightQuery(String updateQuery) {
		String[] updateArray = updateQuery.split("\\s+");

		if (updateArray[5].contains("wt") && !updateQuery.contains("inner join")
				&& !updateQuery.contains("INNER JOIN")) {
			return true;
		}
		return false;
	}

	/**
	 * Parses token 3 as the weight, so 0.25 in the example at getVariableName. A non-numeric token
	 * throws NumberFormatException.
	 */
	private Double getWeightOfVariable(String updateQuery) {
		String[] updateArray = updateQuery.split("\\s+");

		if (updateArray[5].contains("wt")) {
			return Double.parseDouble(updateArray[3]);

		}
		return null;
	}

	/**
	 * Drops a table and ignores any failure, so a table that is already gone does not stop the
	 * remaining drops in the same finally block.
	 */
	private void dropTableQuietly(String tableName, Statement stmt) {

		String query = "DROP TABLE " + tableName;
		try {
			stmt.execute(query);
		} catch (SQLException e) {
			// failures are ignored
		}

	}

	/**
	 * Copies the temp table into a new table named with a suffix built from the filter's tokens,
	 * each with an underscore in front. For example, filter "North East" on table tmp gives
	 * tmp_North_East, with a SEGMENT column holding 'North East'. The copy is read back into the
	 * result, then both tables are dropped.
	 */
	private RuleResponse createTempStorageTable(RuleWorkspaceDto engineWorkspace, String key,
			ExecuteQueryDto executeQueryDto, Statement stmt) {
		RuleResponse ruleResponseScorecard = new RuleResponse();
		String filterVariable = executeQueryDto.getSegmentFilter();
		String[] filterVariableArray = filterVariable.split("\\s+");
		String newfilterVariable = "";
		for (String token : filterVariableArray) {
			newfilterVariable += "_" + token;
		}

		// SELECT ... INTO creates the new table from the query's result; the filter text is placed
		// inside the quotes as it is.
		String query = "SELECT *, '" + filterVariable + "' AS SEGMENT INTO " + executeQueryDto.getTempTableName()
				+ newfilterVariable + " FROM " + executeQueryDto.getTempTableName();

		try {
			stmt.execute(query);
			ResultSet rs = stmt.executeQuery("SELECT * FROM " + executeQueryDto.getTempTableName() + newfilterVariable);
			ruleResponseScorecard = getResponse(rs);
			// getResponse must read every record before this call, because running another
			// statement on the same Statement closes its open ResultSet.
			stmt.execute("DROP TABLE " + executeQueryDto.getTempTableName());
			stmt.execute("DROP TABLE " + executeQueryDto.getTempTableName() + newfilterVariable);
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		}
		return ruleResponseScorecard;
	}

	/**
	 * Runs one statement on the caller's connection and leaves the connection open. Any failure
	 * only has its stack trace printed.
	 */
	@Override
	public void createTempTabel(String tempTableQuery, Connection connection) {
		try {

			Statement stmt = connection.createStatement();
			stmt.execute(tempTableQuery);
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same pattern as createTempTabel: the caller's connection stays open and failures are only
	 * printed.
	 */
	@Override
	public void dataInsertInTempTable(String dataInsertQuery, Connection connection) {
		try {
			Statement stmt = connection.createStatement();
			stmt.execute(dataInsertQuery);
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Follows runQuery's steps, message rules and final drop step, and also prints stack traces.
	 */
	@Override
	public RuleResponse runExistingQueryForScorecardForBatch(RuleWorkspaceDto engineWorkspace) {
		RuleResponse ruleResponse = new RuleResponse();
		HashMap<Integer, ComboPooledDataSource> dataSourceMap = factoryManager.getDataSourceCache();
		ComboPooledDataSource pooledSource = dataSourceMap.get(engineWorkspace.getDatasourceId());
		Connection connection = null;
		try {
			connection = pooledSource.getConnection();
		} catch (SQLException e1) {
			e1.printStackTrace();
			logger.info(e1.getMessage(), e1);
		}
		try {
			for (String key : engineWorkspace.getQueryMap().keySet()) {
				ExecuteQueryDto executeQueryDto = engineWorkspace.getQueryMap().get(key);
				if (executeQueryDto.getUpdateQuery() != null) {
					logger.info("update query : " + executeQueryDto.getUpdateQuery());
					// update query
					String updateQuery = executeQueryDto.getUpdateQuery();
					try {
						Statement stmt = connection.createStatement();

						int count = checkCountOfTempTable(stmt, executeQueryDto.getTempTableName());
						if (count == -1) {
							stmt.execute(updateQuery);
						} else if (count == 0) {
							stmt.execute("drop table " + executeQueryDto.getTempTableName());
							stmt.execute(updateQuery);
						}
						stmt.close();
						ruleResponse.setMessage("Successfully Updated");
					} catch (SQLException e) {
						ruleResponse.setMessage(e.getMessage());
						e.printStackTrace();
						logger.error(e.getMessage(), e);
					}
				}
				if (executeQueryDto.getDropQuery() != null) {
					logger.info("update query : " + executeQueryDto.getDropQuery());
					// drop query
					String dropQuery = executeQueryDto.getDropQuery();
					try {
						Statement stmt = connection.createStatement();
						stmt.execute(dropQuery);
						stmt.close();
					} catch (SQLException e) {
						e.printStackTrace();
						logger.info(e.getMessage(), e);
					}
				}
				if (executeQueryDto.getCreateQuery() != null) {
					logger.info("create query : " + executeQueryDto.getCreateQuery());
					// create query
					String createQuery = executeQueryDto.getCreateQuery();
					try {
						Statement stmt = connection.createStatement();
						stmt.execute(createQuery);
						stmt.close();
						ruleResponse.setMessage("Dataset Successfully Created");
					} catch (SQLException e) {
						ruleResponse.setMessage("Invalid Expression");
						e.printStackTrace();
						logger.info(e.getMessage(), e);
					}
				}
				if (executeQueryDto.getSelectQuery() != null) {
					logger.info("select query : " + executeQueryDto.getSelectQuery());
					// select query
					String selectQuery = executeQueryDto.getSelectQuery();
					try {
						Statement stmt = connection.createStatement();
						ResultSet rs = stmt.executeQuery(selectQuery);
						ruleResponse = getResponse(rs);
						stmt.close();
						rs.close();
						ruleResponse.setMessage("Successfully Executed");
					} catch (SQLServerException e) {
						if (null == ruleResponse.getMessage())
							ruleResponse.setMessage(e.getMessage());
						e.printStackTrace();
						logger.info(e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		}
		// Drop the work tables
		Future<String> dropTables = dropTempTables(engineWorkspace, connection);

		logger.info(dropTables.toString());
		return ruleResponse;
	}

	/**
	 * Looks up the primary key column of the given table and schema in SQL Server's
	 * INFORMATION_SCHEMA, with both names bound as parameters. It returns "" when nothing matches
	 * or the lookup fails. The connection is closed in finally.
	 */
	@Override
	public String getPrimaryColumnName(RuleWorkspaceDto engineWorkspace, QueryDto queryInfo) {
		HashMap<Integer, ComboPooledDataSource> dataSourceMap = factoryManager.getDataSourceCache();
		String primaryColumnName = "";
		ComboPooledDataSource pooledSource = dataSourceMap.get(engineWorkspace.getDatasourceId());
		System.out.println("Datasource Id : " + engineWorkspace.getDatasourceId());
		Connection connection = null;
		try {
			connection = pooledSource.getConnection();
		} catch (SQLException e1) {
			e1.printStackTrace();
			logger.info(e1.getMessage(), e1);
		}
		System.out.println("Connection : " + connection);
		try {
			String query = "SELECT COLUMN_NAME\r\n"
					+ "FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE\r\n"
					+ "WHERE OBJECTPROPERTY(OBJECT_ID(CONSTRAINT_SCHEMA + '.' + QUOTENAME(CONSTRAINT_NAME)), 'IsPrimaryKey') = 1\r\n"
					+ "AND TABLE_NAME = ? AND TABLE_SCHEMA = ?";
			PreparedStatement stmt = connection.prepareStatement(query);
			stmt.setString(1, queryInfo.getTableName());
			stmt.setString(2, queryInfo.getSchemaName());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// For a key with several columns, each record overwrites the previous one, so only
				// the last column returned is kept; a null value becomes the string "null".
				primaryColumnName = String.valueOf(rs.getObject(1));
			}
			stmt.close();
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return primaryColumnName;
	}

}
