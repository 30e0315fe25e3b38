/*
 * Implements the rule service: stores and reads business rules, queries the data sources they run
 * against, and prepares scorecard runs. Most lookups are scoped to the session user by passing
 * that user's ids from AuthenticationFacade into the DAO finders, so rows created by anyone else
 * act as not found. The external view methods, fetchexistingQueriesForScorecard and
 * getRuleWithoutAuth use unscoped finders instead. Several methods copy a data source's connection
 * fields and its driver details into a DbDetailsDto before handing it to a DAO. The scorecard path
 * runs over one Connection: a working table is created and filled, and then the rule queries are
 * rewritten to read from it.
 */
package com.jallebex.brm.rule.service.impl;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.GenericEngine;
import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.SQLQueryDao;
import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.database.rdbms.sql.query.builder.helper.SQLQueryHelper;
import com.jallebex.brm.datasource.dao.DataBaseDetailsDao;
import com.jallebex.brm.datasource.dao.DataSourceDao;
import com.jallebex.brm.datasource.dao.DataSourceMasterDao;
import com.jallebex.brm.datasource.dto.DataBaseColumn;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.domain.dao.DomainMasterDao;
import com.jallebex.brm.domain.dto.NewColumnDto;
import com.jallebex.brm.domain.dto.ViewRuleByDomainIdDto;
import com.jallebex.brm.entities.DataBaseDetails;
import com.jallebex.brm.entities.DataSourceMaster;
import com.jallebex.brm.entities.DomainMasterEntity;
import com.jallebex.brm.entities.RuleMaster;
import com.jallebex.brm.rule.dao.RuleMasterDao;
import com.jallebex.brm.rule.dao.RulesDao;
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
import com.jallebex.brm.rule.service.RuleService;
import com.jallebex.brm.rule.service.helper.RuleHelper;
import com.jallebex.cas.client.security.AuthenticationFacade;
import com.jallebex.cdd.dto.ScorecardResponse;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class RuleServiceImpl implements RuleService {
	final static Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

	@Autowired
	RuleHelper rulehelper;

	@Autowired
	DomainMasterDao domainMasterDao;

	@Autowired
	RuleMasterDao ruleMasterDao;

	@Autowired
	DataSourceDao dataSourceDao;

	@Autowired
	SQLQueryDao sqlQueryDao;

	@Autowired
	SQLQueryHelper sqlQueryhelper;
	@Autowired
	DataSourceMasterDao sourceMasterDao;

	@Autowired
	RulesDao rulesDao;
	
	@Autowired
	GenericEngine genericEngine;
	
	@Autowired
	DataBaseDetailsDao dataBaseDetailsDao;
	/**
	 * Gives the session user, whose getUserIds() list appears as the CreatedByIdIn argument of
	 * every scoped finder in this class.
	 */
	@Autowired
	private AuthenticationFacade auth;
	
	/**
	 * Gives the tempTableSchema and dataBaseNameForTempTable properties, which createTempTable and
	 * getScoreCardValue both read so that they build the same table name.
	 */
	@Autowired
	Environment environment;

	/*
	 * @see com.jallebex.brm.rule.service.RuleService#saveRule(com.jallebex.brm.rule.dto.
	 * BRMRule) This Service converts the rule received from the front end into a
	 * model for the session user's domain, saves it and returns the rule Id
	 * 
	 */
	@Override
	public IDDto saveRule(BRMRule brmRule) {
		RuleMaster ruleMaster = new RuleMaster();
		IDDto id = new IDDto();
		// The domain must have been created by one of the session user's ids. If it was not,
		// nothing is converted or saved, and the returned id is read from the fresh, unsaved
		// RuleMaster made above.
		Optional<DomainMasterEntity> master = domainMasterDao.findByDomainIdAndCreatedByIdIn(brmRule.getDomainId(),auth.getSessionUser(true).getUserIds());
		if (master.isPresent()) {
			DomainMasterEntity domainMaster = master.get();
			ruleMaster = rulehelper.convertRuleDtoToModel(brmRule, domainMaster);
			ruleMasterDao.save(ruleMaster);
		}
		id.setId(ruleMaster.getRuleId());
		return id;
	}

	/*
	 * @see com.jallebex.brm.rule.service.RuleService#saveJson(java.lang.String, int,
	 * java.lang.String, java.lang.String) This Service fetches the rule by its
	 * ruleId, updates its name, description and encrypted json and saves it.
	 * 
	 */
	@Override
	public void saveJson(String json, int id, String desc, String rName) {
		Date today = new Date();
		// Only rules created by one of the session user's ids are found. For any other id the
		// method returns without saving anything.
		Optional<RuleMaster> master = ruleMasterDao.findByRuleIdAndCreatedByIdIn(id,auth.getSessionUser(true).getUserIds());
		if (master.isPresent()) {
			RuleMaster ruleMaster = master.get();
			// The stored rule json is the output of RuleHelper.compress, not the raw string.
			// Readers such as convertRuleModelToDto and convertJsonToQueryMap work from this
			// stored form.
			String encodedJson = RuleHelper.compress(json);
			ruleMaster.setRuleDescription(desc);
			ruleMaster.setRuleName(rName);
			ruleMaster.setRuleJson(encodedJson);
			// The same Date instance feeds both updatedDt and updatedDttm below, so the date
			// column and the timestamp column record the same instant.
			ruleMaster.setUpdatedById(auth.getSessionUser(true).getId());
			ruleMaster.setUpdatedBy(auth.getSessionUser(true).getUsername());
			ruleMaster.setUpdatedDt(new java.sql.Date(today.getTime()));
			ruleMaster.setUpdatedDttm(new Timestamp(today.getTime()));
			ruleMasterDao.save(ruleMaster);

		}
	}

	/*
	 * @see com.jallebex.brm.rule.service.RuleService#getRule(java.lang.Integer) This
	 * Service fetches the rule from the database and returns it as a dto, with the
	 * data source and domain names filled in
	 * 
	 */
	@Override
	public BRMRule getRule(Integer id) {
		BRMRule brmRuleDto = null;
		// Returns null when the rule is not visible to the session user. The data source and
		// domain names are filled in only when those rows are also visible, and stay unset
		// otherwise.
		Optional<RuleMaster> master = ruleMasterDao.findByRuleIdAndCreatedByIdIn(id,auth.getSessionUser(true).getUserIds());
		if (master.isPresent()) {
			RuleMaster ruleMaster = master.get();
			brmRuleDto = rulehelper.convertRuleModelToDto(ruleMaster);
			Optional<DataSourceMaster> dataSourceMaster = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(brmRuleDto.getDatasourceId(),auth.getSessionUser(true).getUserIds());
			if (dataSourceMaster.isPresent()) {
				DataSourceMaster dataSourceMaster1 = dataSourceMaster.get();
				brmRuleDto.setDataSourceName(dataSourceMaster1.getDataSrcName());
				brmRuleDto.setDatabaseName(dataSourceMaster1.getDataBaseName());
			}
			Optional<DomainMasterEntity> domainMasterEntity = domainMasterDao.findByDomainIdAndCreatedByIdIn(brmRuleDto.getDomainId(),auth.getSessionUser(true).getUserIds());
			if (domainMasterEntity.isPresent()) {
				DomainMasterEntity domainMasterEntity1 = domainMasterEntity.get();
				brmRuleDto.setDomainName(domainMasterEntity1.getDomainName());
			}
		}
		return brmRuleDto;
	}

	/**
	 * 
	 * @param newColumnDto This Service adds a new column to the selected table
	 *                     of the data source
	 * 
	 */
	@Override
	public void saveColumn(NewColumnDto newColumnDto) {
		DbDetailsDto dbDetails = new DbDetailsDto();
		// No column is created unless the data source was created by one of the session user's
		// ids.
		Optional<DataSourceMaster> dataSourceMaster = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(newColumnDto.getDataSourceId(),auth.getSessionUser(true).getUserIds());
		if (dataSourceMaster.isPresent()) {
			DataSourceMaster sourceMaster = dataSourceMaster.get();
			{
				dbDetails.setUsername(sourceMaster.getUsername());
				dbDetails.setPassowrd(sourceMaster.getPassword());
				dbDetails.setPort(sourceMaster.getPort());
				dbDetails.setDatabaseName(sourceMaster.getDataBaseName());
				dbDetails.setIp(sourceMaster.getIp());
				dbDetails.setSchemaName(newColumnDto.getSchemaName());
				dbDetails.setDsId(sourceMaster.getDataSrcId());
				dbDetails.setSelectedTable(newColumnDto.getSelectedTable());
				// Driver class and database type are looked up by the source's data source type.
				// If no DataBaseDetails row matches, both stay unset, but createColumn is still
				// called.
				Optional<DataBaseDetails> details = dataBaseDetailsDao.findBydataBaseName(sourceMaster.getDataSrcType());
				if (details.isPresent()) {
					DataBaseDetails databaseDetails = details.get();
					dbDetails.setDriverClass(databaseDetails.getDriverClass());
					dbDetails.setDatabaseType(databaseDetails.getDataBaseType());
				}
				dbDetails.setColumnName(newColumnDto.getColumnName());
				// getDataType() is dereferenced, so it must not be null. "characters" in any case
				// maps to varchar and every other value maps to numeric, with getNumberLength() as
				// the size. For example, "Characters" with length 50 gives "varchar(50)", and
				// "number" with 10 gives "numeric(10)".
				if (newColumnDto.getDataType().equalsIgnoreCase("characters")) {
					dbDetails.setDataType("varchar(" + newColumnDto.getNumberLength() + ")");
				} else {
					dbDetails.setDataType("numeric(" + newColumnDto.getNumberLength() + ")");
				}
				rulesDao.createColumn(dbDetails);
			}
		}
	}

	/**
	 * 
	 * @param variable This Service will return the distinct column values of a
	 *                 particular coulmn
	 * 
	 */
	@Override
	public List<Object> getDistintColumnValues(Variable variable) {
		DbDetailsDto dbDetails = new DbDetailsDto();
		// If the data source is not visible, dbDetails stays empty but is still passed to
		// getTableColumns below.
		Optional<DataSourceMaster> dataSourceMaster = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(variable.getDataSourceId(),auth.getSessionUser(true).getUserIds());
		if (dataSourceMaster.isPresent()) {
			DataSourceMaster sourceMaster = dataSourceMaster.get();
			{
				dbDetails.setUsername(sourceMaster.getUsername());
				dbDetails.setPassowrd(sourceMaster.getPassword());
				dbDetails.setPort(sourceMaster.getPort());
				dbDetails.setDatabaseName(sourceMaster.getDataBaseName());
				dbDetails.setIp(sourceMaster.getIp());
				dbDetails.setSchemaName(variable.getSchemaName());
				dbDetails.setSelectedTable(variable.getSelectedTable());
				Optional<DataBaseDetails> details = dataBaseDetailsDao.findBydataBaseName(sourceMaster.getDataSrcType());
				if (details.isPresent()) {
					DataBaseDetails databaseDetails = details.get();
					dbDetails.setDriverClass(databaseDetails.getDriverClass());
					dbDetails.setDatabaseType(databaseDetails.getDataBaseType());
					// The column whose distinct values are wanted is set only inside this branch,
					// so it stays unset when no DataBaseDetails row matches the source type.
					dbDetails.setVariableColumnName(variable.getName());
				}
			}

		}
		return dataSourceDao.getTableColumns(dbDetails);
	}
	
	// executequery request goes here.
	@Override
	public RuleResponse executeQuery(RuleWorkspaceDto engineWorkspace,RuleDetail ruledetail) {
		// The response comes entirely from the engine run over the workspace. The RuleDetail
		// argument is not passed on.
		return genericEngine.executeEngine(engineWorkspace);
	}

	/*
	 * @see com.jallebex.brm.rule.service.RuleService#viewRulesByDomainId(java.util.
	 * List, java.lang.Integer, java.lang.String) This Service fills the list with
	 * the rules of the domainId provided by front end, filtered by category if one
	 * is given
	 * 
	 */
	@Override
	public void viewRulesByDomainId(List<ViewRuleByDomainIdDto> viewRuleByDomainIdDto, Integer domainId,String category) {
		// Results are appended to the caller's list rather than returned. A null domainId adds
		// nothing. A null or empty category lists every rule of the domain: domainId 5 with
		// category "" takes this branch, while domainId 5 with "Credit" takes the category filter
		// below.
		if (domainId != null && (category == null || category.equalsIgnoreCase(""))) {
			List<RuleMaster> ruleMaster = ruleMasterDao.findByDomainMasterDomainIdAndCreatedByIdIn(domainId,auth.getSessionUser(true).getUserIds());
			if (ruleMaster != null) {
				rulehelper.convertModelToDtoByDomainId(ruleMaster, viewRuleByDomainIdDto);
			}
		} else if (domainId != null && category != null) {
			List<RuleMaster> ruleMaster = ruleMasterDao.findBydomainMasterDomainIdAndCategoryAndCreatedByIdIn(domainId,category,auth.getSessionUser(true).getUserIds());
			if (ruleMaster != null) {
				rulehelper.convertModelToDtoByDomainId(ruleMaster, viewRuleByDomainIdDto);
			}
		}
	}
	/*
	 * @see com.jallebex.brm.rule.service.RuleService#deleteRuleByRuleId
	 * 
	 * This Service deletes the rule with the RuleId provided by front end
	 */

	@Override
	@Transactional
	public void deleteRuleByRuleId(Integer ruleId) {
		// The delete matches only rules created by one of the session user's ids. Any other ruleId
		// removes nothing and raises nothing here.
		ruleMasterDao.deleteByRuleIdAndCreatedByIdIn(ruleId,auth.getSessionUser(true).getUserIds());
	}

	/*
	 * @see com.jallebex.brm.rule.service.RuleService#fetchRuleMetadata This Service
	 * will return the metadata of the rule fetched by RuleId from ruleMaster
	 * 
	 */
	@Override
	public BRMRule fetchRuleMetadata(Integer id) {
		BRMRule brmRuleDto = null;
		// Same lookup as getRule, but without filling in the data source and domain names. Returns
		// null when the rule is not visible.
		Optional<RuleMaster> master = ruleMasterDao.findByRuleIdAndCreatedByIdIn(id,auth.getSessionUser(true).getUserIds());

		if (master.isPresent()) {
			RuleMaster ruleMaster = master.get();
			brmRuleDto = rulehelper.convertRuleModelToDto(ruleMaster);

		}
		return brmRuleDto;
	}

	/*
	 * @see com.jallebex.brm.rule.service.RuleService#viewRulesByRuleIdExternal
	 * 
	 * This Service used for getting the rules of the given rule ids for external
	 * uses.
	 */

	@Override
	public void viewRulesByRuleIdExternal(List<ExternalRuleDto> brmRule, List<IDDto> id) {
		// Gathers the ids from the DTO wrappers so that all the rules are loaded in a single
		// findAllById call. This lookup is not scoped to the session user.
		ArrayList<Integer> ruleId = new ArrayList<>();
		for (IDDto ruleid : id) {
			ruleId.add(ruleid.getId());
		}
		List<RuleMaster> details = ruleMasterDao.findAllById(ruleId);
		if (details != null) {
			// The converted rules are appended to the caller's brmRule list.
			rulehelper.convertRuleModelToRuleDto(brmRule, details);
		}
	}
	/*
	 * @see com.jallebex.brm.rule.service.RuleService#viewRulesByDomainIdExternal
	 * 
	 * This Service used for getting the rules of a domainId for external uses.
	 */
	@Override
	public void viewRulesByDomainIdExternal(List<ExternalRuleDto> brmRule, IDDto id) {
		Integer domainId = id.getId();
		// Loads every rule of the domain regardless of who created it, then appends the converted
		// rules to the caller's list.
		List<RuleMaster> details = ruleMasterDao.findBydomainMasterDomainId(domainId);
		if (details != null) {
			rulehelper.convertRuleModelToRuleDto(brmRule, details);
		}

	}

	@Override
	public boolean checkDataSet(DataSetNameDto dataSetNameDto) {
		DbDetailsDto dbDetails = new DbDetailsDto();
		Optional<DataSourceMaster> dataSourceMaster = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(dataSetNameDto.getDataSourceId(),auth.getSessionUser(true).getUserIds());
		if (dataSourceMaster.isPresent()) {
			DataSourceMaster sourceMaster = dataSourceMaster.get();
			{
				dbDetails.setUsername(sourceMaster.getUsername());
				dbDetails.setPassowrd(sourceMaster.getPassword());
				dbDetails.setPort(sourceMaster.getPort());
				dbDetails.setDatabaseName(sourceMaster.getDataBaseName());
				dbDetails.setIp(sourceMaster.getIp());
				// No table is selected here; the data set name is passed separately to
				// checkDataSet below.
				dbDetails.setSchemaName(dataSetNameDto.getSchemaName());
				Optional<DataBaseDetails> details = dataBaseDetailsDao.findBydataBaseName(sourceMaster.getDataSrcType());
				if (details.isPresent()) {
					DataBaseDetails databaseDetails = details.get();
					dbDetails.setDriverClass(databaseDetails.getDriverClass());
					dbDetails.setDatabaseType(databaseDetails.getDataBaseType());
				}
			}

		}
		// Called even when the data source is not visible, in which case dbDetails carries no
		// connection fields.
		return rulesDao.checkDataSet(dbDetails,dataSetNameDto.getDataSetName());
	}
	
	/*
	 * @see com.jallebex.brm.rule.service.RuleService#fetchQueries(java.lang.Integer)
	 * 
	 * This Service used for fetching queries for a particular rule set.
	 * 
	 */
	
	@Override
	public RuleResponse fetchQueries(Integer ruleId) {
		// Returns null when the rule is not visible. Otherwise the stored json is turned into a
		// query workspace and run through runQuery.
		RuleResponse ruleResponse = null;
		Optional<RuleMaster> master = ruleMasterDao.findByRuleIdAndCreatedByIdIn(ruleId,auth.getSessionUser(true).getUserIds());
		if (master.isPresent()) {
				RuleMaster rulemaster = master.get();
				RuleWorkspaceDto ruleWorkspace = rulehelper.convertJsonToQueryMap(rulemaster);
				
				ruleResponse = sqlQueryDao.runQuery(ruleWorkspace);
				
		}
		return ruleResponse;
	}

	/**
	 * @param validateVariablesDto
	 * this service is used to validate variables
	 */
	@Override
	public String validateVariables(ValidateVariablesDto validateVariablesDto) {
		String msg="";
		List<DataBaseColumn> databaseColumnList = rulesDao.getDataSetDetails(validateVariablesDto);
		// A null column list from the DAO leaves the empty string as the result. Otherwise the
		// message comes from comparing the data set columns with the submitted variables.
		if(null != databaseColumnList) {
			msg = rulehelper.compareVariables(databaseColumnList, validateVariablesDto);
		}
		return msg;
	}
	/*
	 * @see com.jallebex.brm.rule.service.RuleService#fetchexistingQueriesForScorecard(java.lang.Integer)
	 * 
	 * This Service used for fetching existing queries for a particular rule set
	 * for scorecard.
	 * 
	 */
	
	@Override
	public RuleWorkspaceDto fetchexistingQueriesForScorecard(Integer ruleId) {
		// Unlike fetchQueries, a missing rule yields an empty workspace rather than null. The
		// lookup is not scoped to the session user.
		RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
			Optional<RuleMaster> master = ruleMasterDao.findByRuleId(ruleId);
			if (master.isPresent()) {
				RuleMaster rulemaster = master.get();
				ruleWorkspace = rulehelper.convertJsonToQueryMap(rulemaster);
			}
		return ruleWorkspace;
	}

	/*
	 * @see com.jallebex.brm.rule.service.RuleService#createTempTable
	 * This Service creates and fills the working table for executing the rule set
	 * and returns its name.
	 * 
	 */
	@Override
	public String createTempTable(String tempTableQuery,HashMap<String, String> columnAndDataType, List<KeyValueMapDto> keyValueMapDto,Integer id, RuleWorkspaceDto ruleWorkspace, Connection connection) throws ParseException {
		
		// The table name is built from the rule id, so id 42 gives
		// "#SCORECARD_TEMP_TABLE_RULE_ID_42". This name is returned and later given to
		// getScoreCardValue.
		String tempTableName ="#SCORECARD_TEMP_TABLE_RULE_ID_"+id;
		// If either property is missing, getProperty returns null and that null is passed on to
		// the helper calls.
		String schemaName = environment.getProperty("tempTableSchema");
		String dataBaseName = environment.getProperty("dataBaseNameForTempTable");
		// The create statement is built by the helper from the key-value pairs and the column
		// types, replacing whatever tempTableQuery the caller passed in.
		tempTableQuery = rulehelper.createTempTableForExecute(schemaName, dataBaseName, tempTableName, keyValueMapDto, columnAndDataType);
		String dataInsertQuery = rulehelper.dataInsertQuery(tempTableName, keyValueMapDto, schemaName, dataBaseName,columnAndDataType);
		// The table must be created before the insert runs. Both statements use the caller's
		// Connection, which the later scorecard query also receives.
		sqlQueryDao.createTempTabel(tempTableQuery, connection);
		sqlQueryDao.dataInsertInTempTable(dataInsertQuery, connection);
		System.out.println(tempTableQuery);
		System.out.println(dataInsertQuery);
		return tempTableName;
	}

	/*
	 * @see com.jallebex.brm.rule.service.RuleService#getScoreCardValue
	 * This Service populates the score card value from the rule set.
	 * 
	 */
	@Override
	public void getScoreCardValue(String tempTableName, RuleWorkspaceDto ruleWorkspace,boolean cddFlag,String segmentVariableValue,String segmentVariable, ScorecardResponse scorecardResponse, Connection connection ) {
		// These must resolve to the same properties createTempTable used, so that the qualified
		// name points at the table filled there.
		String schemaName = environment.getProperty("tempTableSchema");
		String dataBaseName = environment.getProperty("dataBaseNameForTempTable");
		String tableName = rulehelper.getTableName(tempTableName,dataBaseName,schemaName);
		// Both helper calls modify the workspace in place. First the rule queries are repointed at
		// the working table, then their select queries are reshaped, and only after that does the
		// DAO run them.
		rulehelper.changeTableNameInRuleQuery(ruleWorkspace,tempTableName);
		rulehelper.getDistinctSelectQuery(ruleWorkspace);
		// The outcome is written into the supplied scorecardResponse rather than returned. The
		// segment arguments and cddFlag are passed through unchanged.
		sqlQueryDao.runExistingQueryForScorecard(ruleWorkspace,tableName,cddFlag,segmentVariableValue,segmentVariable,scorecardResponse, connection);
	}

	@Override
	public HashMap<String,String> getDataTypeOfColumn(BRMRule brmRuleDto,RuleWorkspaceDto ruleWorkspace,
			List<KeyValueMapDto> keyValueMapDtoList, Connection connection) {
		// Returns a column-to-type map of the same shape createTempTable takes as
		// columnAndDataType.
		return rulesDao.getColumnDataType( brmRuleDto, ruleWorkspace, keyValueMapDtoList, connection);
	}

	@Override
	public String getSegmentVariableValue(String segmentVariable, List<KeyValueMapDto> list) {
		// Picks the value for the named segment variable out of the key-value list, in the form
		// getScoreCardValue takes as segmentVariableValue.
		return rulehelper.getSegmentVariableValue( segmentVariable, list);
	}

	@Override
	public RuleResponse runBatchProcess(ExecuteExistingRuleBatchProcessDto executeExistingRuleBatchProcessDto, BRMRule brmRuleDto, RuleWorkspaceDto ruleWorkspace) {
		// Only the workspace reaches the batch run. The batch DTO and the rule DTO are not used
		// here.
		return sqlQueryDao.runExistingQueryForScorecardForBatch(ruleWorkspace);
	}

	@Override
	public BRMRule getRuleWithoutAuth(Integer id) {
		BRMRule brmRuleDto = null;
		// Same enrichment as getRule, but every lookup here ignores the session user, so any
		// existing rule, data source and domain can be read.
		Optional<RuleMaster> master = ruleMasterDao.findByRuleId(id);
		if (master.isPresent()) {
			RuleMaster ruleMaster = master.get();
			brmRuleDto = rulehelper.convertRuleModelToDto(ruleMaster);
			Optional<DataSourceMaster> dataSourceMaster = sourceMasterDao.findByDataSrcId(brmRuleDto.getDatasourceId());
			if (dataSourceMaster.isPresent()) {
				DataSourceMaster dataSourceMaster1 = dataSourceMaster.get();
				brmRuleDto.setDataSourceName(dataSourceMaster1.getDataSrcName());
				brmRuleDto.setDatabaseName(dataSourceMaster1.getDataBaseName());
			}
			Optional<DomainMasterEntity> domainMasterEntity = domainMasterDao.findByDomainId(brmRuleDto.getDomainId());
			if (domainMasterEntity.isPresent()) {
				DomainMasterEntity domainMasterEntity1 = domainMasterEntity.get();
				brmRuleDto.setDomainName(domainMasterEntity1.getDomainName());
			}
		}
		return brmRuleDto;
	}

}
