/*
 * Turns a rule workspace into SQL and either runs it or saves it with the rule. preRunEngine
 * resolves the data source onto the workspace, builds a table object per query entry and records
 * its (temp)-marked columns. runEngine then builds one ExecuteQueryDto per entry, by the advanced
 * or the simple path, into an order-keeping map stored on the workspace. With a test rule id, the
 * DAO runs the queries and its response is returned; otherwise the queries are saved on the
 * RuleMaster and null is returned.
 */
package com.jallebex.brm.database.rdbms.sql.query.builder.engine.impl;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.GenericEngine;
import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.SQLQueryDao;
import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.database.rdbms.sql.query.builder.helper.SQLQueryHelper;
import com.jallebex.brm.datasource.dao.DataBaseDetailsDao;
import com.jallebex.brm.datasource.dao.DataSourceMasterDao;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.entities.DataBaseDetails;
import com.jallebex.brm.entities.DataSourceMaster;
import com.jallebex.brm.entities.RuleMaster;
import com.jallebex.brm.rule.dto.QueryDto;
import com.jallebex.brm.rule.dao.RuleMasterDao;
import com.jallebex.brm.rule.dto.Criteria;
import com.jallebex.brm.rule.dto.ExecuteQueryDto;
import com.jallebex.brm.rule.dto.FilterVariable;
import com.jallebex.brm.rule.dto.RuleResponse;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.service.helper.RuleHelper;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SQLQueryBuilderEngine extends GenericEngine {

	@Autowired
	SQLQueryDao sqlQueryDao;
	
	@Autowired
	SQLQueryHelper sqlQueryhelper;
	
	@Autowired
	RuleMasterDao ruleMasterDao;
	
	@Autowired
	RuleHelper rulehelper;
	
	@Autowired
	DataBaseDetailsDao dataBaseDetailsDao;
	
	@Autowired
	DataSourceMasterDao sourceMasterDao;
	
	static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);
	
	@Override
	public RuleResponse runEngine(RuleWorkspaceDto engineWorkspace) {
		// This is only a starting value; every branch in the process methods replaces it before an
		// entry is stored.
		ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
		LinkedHashMap<String, ExecuteQueryDto> queryMap = new LinkedHashMap<>();
		RuleResponse response=null;
		if (engineWorkspace.isAdvanceRule()) {
			processAdvanceRule(engineWorkspace, queryMap, executeQueryDto);
		}
		else {
			processSimpleRule(engineWorkspace, queryMap, executeQueryDto);
		}
		engineWorkspace.setQueryMap(queryMap);
		
		// A test rule id means a trial run that executes now. Without one, the queries are saved
		// on the rule and a missing RuleMaster is silently skipped.
		if (null != engineWorkspace.getTestRuleId()) {
			response=sqlQueryDao.runQuery(engineWorkspace);
		} else {
			Optional<RuleMaster> master= ruleMasterDao.findById(engineWorkspace.getRuleId());
			if (master.isPresent()) {
				RuleMaster rulemaster=master.get();
				rulehelper.storeQueries(rulemaster,engineWorkspace);
				ruleMasterDao.save(rulemaster);
			}
		}

		return response;
	}

	private void processAdvanceRule(RuleWorkspaceDto engineWorkspace, LinkedHashMap<String, ExecuteQueryDto> queryMap,
			ExecuteQueryDto executeQueryDto) {
		String dbName = engineWorkspace.getDbDetails().getDatabaseName();
		List<FilterVariable> rootFilters= null;
		boolean rootFilterSet=false;
		List<String> temporaryTableNames=new ArrayList<>();
		// The first entry's filter list becomes the root filters, and each later entry gets them
		// appended to its own list. For example, filters [f1] then [f2] leave the second entry
		// with [f2, f1].
		for (String key : engineWorkspace.getQueryInfoMap().keySet()) {
			QueryDto queryInfo = engineWorkspace.getQueryInfoMap().get(key);
			if (!rootFilterSet) {
				rootFilters= queryInfo.getFilterVariables();
				rootFilterSet = true;
			} else {
				queryInfo.getFilterVariables().addAll(rootFilters);
			}
			boolean tempExistInFilter = sqlQueryhelper.checkFilterVariableForTemp(queryInfo);
			boolean tempExistInColumn = sqlQueryhelper.checkColumnListForTemp(queryInfo);
			// In a test run, entries with no temp columns, or with an aggregation variable, get a
			// temp-variable query; the others get a join query.
			if (null != engineWorkspace.getTestRuleId()) {
					if ((!tempExistInFilter && !tempExistInColumn)||(null!=queryInfo.getAggregationVariable())) {
							executeQueryDto = sqlQueryhelper.createTempVariableQuery(queryInfo);
					} else {
							executeQueryDto=sqlQueryhelper.generateAdvanceTestJoinQuery(queryInfo, dbName);

					}
			} else {

					// In a real run, an aggregation variable picks executeAndCreateTemVar;
					// otherwise no temp columns picks a plain execute query, and temp columns in
					// filters or selected columns pick executeAdvanceRule.
					if ((!tempExistInFilter && !tempExistInColumn)||(null!=queryInfo.getAggregationVariable())) {
						if (null!=queryInfo.getAggregationVariable()) {
							executeQueryDto=sqlQueryhelper.executeAndCreateTemVar(queryInfo);
						}
						else {
							executeQueryDto=sqlQueryhelper.generateExecuteQuery(queryInfo, dbName);
						}


					} else {
						executeQueryDto=sqlQueryhelper.executeAdvanceRule(queryInfo, dbName);

					}

				}
			queryMap.put(key, executeQueryDto);
			// The same list is set on the workspace each time, so it ends holding every non-null
			// temp table name in entry order; with none, the workspace is untouched.
			if (null!=queryInfo.getTempTables()) {
				temporaryTableNames.add(queryInfo.getTempTables());
				engineWorkspace.setTempTables(temporaryTableNames);
			}
		}
	}


	private void processSimpleRule(RuleWorkspaceDto engineWorkspace, LinkedHashMap<String, ExecuteQueryDto> queryMap,
			ExecuteQueryDto executeQueryDto) {
		boolean testFlag=false;
		String dbName = engineWorkspace.getDbDetails().getDatabaseName();
		String primaryColumnName="";
		List<String> temporaryTableNames=new ArrayList<>();

		for (String key : engineWorkspace.getQueryInfoMap().keySet()) {
			QueryDto queryInfo = engineWorkspace.getQueryInfoMap().get(key);
			
			// The primary column is looked up once from the first entry and reused; the DAO is
			// asked again only while the result is still an empty string.
			if(primaryColumnName.equalsIgnoreCase("")) {
				primaryColumnName = sqlQueryDao.getPrimaryColumnName(engineWorkspace, queryInfo);
			}
			System.out.println("Primary Key : " + primaryColumnName);

			queryInfo.setAggregationLevel(primaryColumnName);
			boolean tempExistInFilter = sqlQueryhelper.checkFilterVariableForTemp(queryInfo);
			boolean tempExistInColumn = sqlQueryhelper.checkColumnListForTemp(queryInfo);
			boolean tempExistInTarget = sqlQueryhelper.checkTargetForTemp(queryInfo);
			if(null != engineWorkspace.getTestRuleId()) {
				// Entries after the first test node are skipped entirely. For example, keys A, B
				// (test node) and C store entries for A and B only.
				if(testFlag) {continue;}
					if(queryInfo.isTestNode()) { testFlag=true;}
							// A test run also checks the target variable, and any temp reference
							// switches to the join query.
							if((!tempExistInFilter && !tempExistInColumn && !tempExistInTarget)) {
								executeQueryDto = sqlQueryhelper.generateTestRuleQuery(queryInfo);
							} 
							else {							
								executeQueryDto =	sqlQueryhelper.generateTestRuleJoinQuery(queryInfo, dbName);
							}
			}
			else {
				// A real run ignores the target; only temp columns in filters or selected columns
				// switch to executeAdvanceRule.
				if ((!tempExistInFilter && !tempExistInColumn)) {
					executeQueryDto = sqlQueryhelper.generateExecuteQuery(queryInfo, dbName);
				} else {
					executeQueryDto = sqlQueryhelper.executeAdvanceRule(queryInfo, dbName);
				}
			}
			queryMap.put(key, executeQueryDto);
			if (null!=queryInfo.getTempTables()) {
				temporaryTableNames.add(queryInfo.getTempTables());
				engineWorkspace.setTempTables(temporaryTableNames);
			}
		}

	}

	@Override
	public void preRunEngine(RuleWorkspaceDto engineWorkspace) {
		DbTable dbTable=null;
		DbDetailsDto dbDetails= new DbDetailsDto();
		// Lookup errors are logged and swallowed; the loop below still runs, using an empty
		// DbDetailsDto when no data source row is found.
		try {
		Optional<DataSourceMaster> dataSourceMaster=sourceMasterDao.findById(engineWorkspace.getDatasourceId());
		if (dataSourceMaster.isPresent()) {
			DataSourceMaster sourceMaster=dataSourceMaster.get();
			// The driver class and database type are added only when a DataBaseDetails row matches
			// the source type.
			dbDetails= sqlQueryhelper.convertDataSourceMasterToDto(sourceMaster,engineWorkspace);
			Optional<DataBaseDetails> details= dataBaseDetailsDao.findBydataBaseName(sourceMaster.getDataSrcType());
			if (details.isPresent()) {
				DataBaseDetails databaseDetails=details.get();
				dbDetails.setDriverClass(databaseDetails.getDriverClass());
				dbDetails.setDatabaseType(databaseDetails.getDataBaseType());
			}
			engineWorkspace.setDbDetails(dbDetails);
		  }
		}
		catch(Exception e) {
			logger.error(e.getMessage(),e);
		}

		// Each entry gets its table object and database name here, because runEngine's query
		// builders read them.
		for (String ruleId : engineWorkspace.getQueryInfoMap().keySet()) {

			QueryDto queryInfo=engineWorkspace.getQueryInfoMap().get(ruleId);

			dbTable=sqlQueryhelper.createTempTableForExecute(queryInfo, dbDetails.getDatabaseName());
			queryInfo.setDbTable(dbTable);
			queryInfo.setDbName(engineWorkspace.getDbDetails().getDatabaseName());
			tempTableMap(queryInfo);
		}
	}

	/**
	 * Collects each name marked (temp) into the entry's temporary-column map, with the marker
	 * removed in the value; for example, score(temp) maps to score. It scans filter names,
	 * selected columns, the first two right-hand variables of each criterion, and target
	 * definition columns. A repeated name just overwrites its key.
	 */
	private void tempTableMap(QueryDto queryInfo) {
		for(FilterVariable vr: queryInfo.getFilterVariables()) {
			if(vr.getName()!=null && vr.getName().contains("(temp)")) {
				queryInfo.getTemporaryColumns().put(vr.getName(), vr.getName().replace("(temp)", ""));
			}
		}
		if (null != queryInfo.getSelectedColumns()) {
			for (String column : queryInfo.getSelectedColumns()) {
				if (column != null && column.contains("(temp)")) {
					queryInfo.getTemporaryColumns().put(column, column.replace("(temp)", ""));
				}
			}
		}
		if (null != queryInfo.getFilterVariables() && !queryInfo.getFilterVariables().isEmpty()) {
			for(FilterVariable vr: queryInfo.getFilterVariables()) {
				List<Criteria> crList= vr.getCriterias();
				for (Criteria cr:crList){
					if(null!=cr.getRhsVariable() && !cr.getRhsVariable().isEmpty()) {
						String column = cr.getRhsVariable().get(0);
						if(null != column && column.contains("(temp)")) {
							queryInfo.getTemporaryColumns().put(column, column.replace("(temp)", ""));
						}
					}
					if(null!=cr.getRhsVariable() && cr.getRhsVariable().size() > 1) {
						String column = cr.getRhsVariable().get(1);
						if(null != column && column.contains("(temp)")) {
							queryInfo.getTemporaryColumns().put(column, column.replace("(temp)", ""));
						}
					}
				}
			}

		}
		// This scan runs only when a target variable exists with at least one definition column.
		if (null != queryInfo.getTargetVariable() && !queryInfo.getTargetVariable().getTargetDefColumns().isEmpty()) {
			for (String column : queryInfo.getTargetVariable().getTargetDefColumns()) {
				if (column.contains("(temp)")) {
					queryInfo.getTemporaryColumns().put(column, column.replace("(temp)", ""));
				}
			}
		}
	}

	/**
	 * Left empty, so executeEngine's final step does nothing for this engine.
	 */
	@Override
	public void postRunEngine(RuleWorkspaceDto engineWorkspace) {}
}
