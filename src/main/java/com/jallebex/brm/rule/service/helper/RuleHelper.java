/*
 * Converts rules between their stored entity form and the transfer objects used by callers, and
 * builds the SQL text used to run a rule against a temporary table. Rule JSON and query workspaces
 * are kept in the entity as Base64 text of gzip bytes: storeQueries and compress write them, while
 * decompress, convertRuleModelToDto and convertJsonToQueryMap read them back. The SQL builders use
 * a qualified table name made by a throwaway sqlbuilder schema called "db.schema". Each one takes
 * the part of the table's string form before its first "(". Table renaming reads the temp schema
 * and database names from the Spring environment.
 */
package com.jallebex.brm.rule.service.helper;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dto.DataBaseColumn;
import com.jallebex.brm.domain.dto.ViewRuleByDomainIdDto;
import com.jallebex.brm.entities.DomainMasterEntity;
import com.jallebex.brm.entities.RuleMaster;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.brm.rule.dto.ExecuteQueryDto;
import com.jallebex.brm.rule.dto.ExternalRuleDto;
import com.jallebex.brm.rule.dto.KeyValueMapDto;
import com.jallebex.brm.rule.dto.QueryDetailsDto;
import com.jallebex.brm.rule.dto.RuleDetail;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.dto.ValidateVariablesDto;
import com.jallebex.cas.client.security.AuthenticationFacade;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.google.gson.Gson;
import com.healthmarketscience.sqlbuilder.dbspec.Column;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbSchema;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbSpec;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class RuleHelper {


	/**
	 * Supplies the session user whose id and username stamp newly built rule entities.
	 */
	@Autowired
	private AuthenticationFacade auth;

	/**
	 * Read for the "tempTableSchema" and "dataBaseNameForTempTable" properties when query text is
	 * pointed at a temp table.
	 */
	@Autowired
	Environment environment;

	final static Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

	/**
	 * Builds a new, unsaved entity. The creator also becomes its updater, and the date and
	 * timestamp columns both come from the same instant.
	 */
	public RuleMaster convertRuleDtoToModel(BRMRule brmRule, DomainMasterEntity domainMaster) {

		Date date = new Date();
		RuleMaster ruleMaster = new RuleMaster();

		ruleMaster.setCreatedById(auth.getSessionUser(true).getId());
		ruleMaster.setCreatedBy(auth.getSessionUser(true).getUsername());
		ruleMaster.setUpdatedBy(auth.getSessionUser(true).getUsername());
		ruleMaster.setCreatedDt(new java.sql.Date(date.getTime()));
		ruleMaster.setCreatedDttm(new java.sql.Timestamp(date.getTime()));
		ruleMaster.setDataSourceId(brmRule.getDatasourceId());
		ruleMaster.setDomainMaster(domainMaster);
		ruleMaster.setRuleDescription(brmRule.getRuleDescription());
		ruleMaster.setRuleName(brmRule.getRuleName());
		ruleMaster.setCategory(brmRule.getCategory());

		return ruleMaster;
	}

	/**
	 * A null rule JSON leaves the detail null. An IOException while parsing skips setting the
	 * detail, but the id, name, description, datasource and domain are still copied.
	 */
	public BRMRule convertRuleModelToDto(RuleMaster ruleMaster) {

		BRMRule brmRuleDto = new BRMRule();
		ObjectReader reader = new ObjectMapper().readerFor(RuleDetail.class);
		RuleDetail ruleDetail = null;
		try {
			if (null != ruleMaster.getRuleJson()) {
				// The stored JSON is gzip-compressed and Base64-encoded, so it must be unpacked
				// before Jackson can read it.
				String decodedJson = decompress(ruleMaster.getRuleJson());
				ruleDetail = reader.readValue(decodedJson);
			}
			brmRuleDto.setRuleDetail(ruleDetail);
		} catch (
		IOException e) {
			logger.error(e.getMessage(), e);
		}
		brmRuleDto.setRuleId(ruleMaster.getRuleId());
		brmRuleDto.setRuleName(ruleMaster.getRuleName());
		brmRuleDto.setRuleDescription(ruleMaster.getRuleDescription());
		brmRuleDto.setDatasourceId(ruleMaster.getDataSourceId());
		// Requires the entity to have a domain, or this throws a NullPointerException.
		brmRuleDto.setDomainId(ruleMaster.getDomainMaster().getDomainId());
		return brmRuleDto;
	}

	/**
	 * Appends one summary per entity to the caller's list, in the same order, and returns nothing.
	 * Each entity must have a domain.
	 */
	public void convertRuleModelToRuleDto(List<ExternalRuleDto> brmRule, List<RuleMaster> details) {

		for (RuleMaster entity : details) {
			ExternalRuleDto externalRuleDto = new ExternalRuleDto();
			externalRuleDto.setRuleId(entity.getRuleId());
			externalRuleDto.setRuleName(entity.getRuleName());
			externalRuleDto.setRuleDesc(entity.getRuleDescription());
			externalRuleDto.setDomainId(entity.getDomainMaster().getDomainId());
			externalRuleDto.setDomainName(entity.getDomainMaster().getDomainName());
			brmRule.add(externalRuleDto);
		}
	}

	/**
	 * Appends a view row per entity to the caller-supplied list. An empty entity list leaves it
	 * unchanged.
	 */
	public void convertModelToDtoByDomainId(List<RuleMaster> ruleMaster,
			List<ViewRuleByDomainIdDto> viewRuleByDomainIdDto) {

		for (RuleMaster entity : ruleMaster) {
			ViewRuleByDomainIdDto viewRuleByDomainIdDto1 = new ViewRuleByDomainIdDto();
			viewRuleByDomainIdDto1.setRuleId(entity.getRuleId());
			viewRuleByDomainIdDto1.setRuleDescription(entity.getRuleDescription());
			viewRuleByDomainIdDto1.setRuleName(entity.getRuleName());
			viewRuleByDomainIdDto1.setCreatedBy(entity.getCreatedBy());
			viewRuleByDomainIdDto1.setUpdatedBy(entity.getUpdatedBy());
			viewRuleByDomainIdDto1.setCreatedDate(entity.getCreatedDt());
			viewRuleByDomainIdDto1.setUpdatedDate(entity.getUpdatedDt());

			viewRuleByDomainIdDto.add(viewRuleByDomainIdDto1);
		}
	}

	/**
	 * Serialises the workspace's query map, database details, temp table names and datasource id
	 * with Gson. It then stores the compressed text on the entity, which convertJsonToQueryMap
	 * reads back with Jackson, so field names must stay compatible with both libraries.
	 */
	public void storeQueries(RuleMaster rulemaster, RuleWorkspaceDto engineWorkspace) {
		List<String> queries = new ArrayList<>();
		Gson gson = new Gson();
		QueryDetailsDto queryDetailsDto = new QueryDetailsDto();
		queryDetailsDto.setQueryMap(engineWorkspace.getQueryMap());
		queryDetailsDto.setDbDetails(engineWorkspace.getDbDetails());
		queryDetailsDto.setTempTableNames(engineWorkspace.getTempTables());
		queryDetailsDto.setDsId(engineWorkspace.getDatasourceId());
		String json = gson.toJson(queryDetailsDto);
		String encodedString = compress(json);

		rulemaster.setQueries(encodedString);

	}

	/**
	 * Any failure to parse, including the empty string that decompress returns on error, is
	 * logged, and an empty workspace with all fields unset is returned.
	 */
	public RuleWorkspaceDto convertJsonToQueryMap(RuleMaster rulemaster) {
		RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
		try {
			String decodedString = decompress(rulemaster.getQueries());
			QueryDetailsDto queryDetailsDto = new ObjectMapper().readValue(decodedString, QueryDetailsDto.class);
			ruleWorkspace.setQueryMap(queryDetailsDto.getQueryMap());
			ruleWorkspace.setDbDetails(queryDetailsDto.getDbDetails());
			ruleWorkspace.setTempTables(queryDetailsDto.getTempTableNames());
			ruleWorkspace.setDatasourceId(queryDetailsDto.getDsId());

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

		return ruleWorkspace;
	}

	/**
	 * Gzips the string's bytes in the platform default charset and Base64-encodes the result. Any
	 * exception is printed and yields an empty string instead of being thrown.
	 */
	public static String compress(String stringToCompress) {

		try {
			System.out.println("Compression String Length : " + stringToCompress.length());

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// The gzip stream must be closed before reading the buffer, because closing writes the
			// gzip trailer; try-with-resources does this.
			try (GZIPOutputStream gzipOS = new GZIPOutputStream(bos)) {
				gzipOS.write(stringToCompress.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}

			byte[] compressedData = bos.toByteArray();
			byte[] encodedData = Base64.getEncoder().encode(compressedData);

			String ret = new String(encodedData, StandardCharsets.UTF_8);
			System.out.println("Compressed String Length : " + ret.length());
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reverses compress: it Base64-decodes, then inflates in 1024-byte chunks until read returns
	 * no more bytes. Invalid Base64, bad gzip data or a null input are printed and give an empty
	 * string.
	 */
	public static String decompress(String compressedString) {

		try {
			byte[] decodedData = Base64.getDecoder().decode(compressedString.getBytes());
			ByteArrayInputStream bis = new ByteArrayInputStream(decodedData);
			try (GZIPInputStream gzipIS = new GZIPInputStream(bis); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = gzipIS.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				return out.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns "ok" when every requested column name is among the table's column names, and
	 * otherwise returns an error text. Only the first entry of each inner column list is used, and
	 * the match is case-sensitive.
	 */
	public String compareVariables(List<DataBaseColumn> databaseColumnList, ValidateVariablesDto validateVariablesDto) {

		String msg = "";

		List<String> columns = new ArrayList<>();
		List<String> dbColumns = new ArrayList<>();

        for (List<String> column : validateVariablesDto.getColumnNames()) {
			String columnName = column.get(0);
			columns.add(columnName);
		}

		for (DataBaseColumn dbColumn : databaseColumnList) {
			String dbColumnName = dbColumn.getName();
			dbColumns.add(dbColumnName);
		}

		// Keeps only the database names that were also requested. For example, requested [A, B]
		// and table [A, B, C] keep [A, B], and 2 equals 2, so the result is "ok".
		dbColumns.retainAll(columns);

		if (dbColumns.size() == columns.size()) {
			msg = "ok";
		} else {
			msg = "Data can not be inserted as column names dos not match";
		}

		return msg;
	}

	/**
	 * Builds CREATE TABLE text with one "key type" pair per entry, joined by commas and closed
	 * with ");". For keys [ID, NAME] mapped to int and varchar(50), the result is "CREATE TABLE
	 * <qualified> (ID int,NAME varchar(50));". Types are looked up by the upper-cased key, so the
	 * map's keys must be upper case. An empty list leaves only the opening "(".
	 */
	public String createTempTableForExecute(String schemaName, String dbName, String tempTableName,
			List<KeyValueMapDto> keyValueMapDto, HashMap<String, String> columnAndDataType) {
		DbSchema schemaObj = loadSQLBuilderSchema(schemaName, dbName);
		DbTable table = schemaObj.addTable(tempTableName);
		int size = 0;
		String tempTable = "CREATE TABLE " + table.toString().substring(0, table.toString().indexOf("("))+ " (";
        for (KeyValueMapDto col : keyValueMapDto) {
			// The counter only grows on non-final entries, so it reaches size-1 exactly when the
			// last entry is reached.
			if (size == keyValueMapDto.size() - 1) {
				tempTable = tempTable + col.getKey() + " " + columnAndDataType.get(col.getKey().toString().toUpperCase().trim()) + ");";
			} else {
				tempTable = tempTable + col.getKey() + " " + columnAndDataType.get(col.getKey().toString().toUpperCase())
						+ ",";
				size = size + 1;
			}
		}
		return tempTable;
	}

	/**
	 * A fresh DbSpec is made on every call, so tables added to the returned schema are never
	 * shared between calls.
	 */
	private static DbSchema loadSQLBuilderSchema(String schemaName, String dbName) {
		DbSpec specficationObj = new DbSpec();
		return specficationObj.addSchema(dbName + "." + schemaName);
	}

	public Column createDbColumn(String column, DbTable dbTable) {
		return dbTable.addColumn(column);
	}

	/**
	 * Fixed numeric column with precision 18 and scale 6.
	 */
	public Column createNumericColumn(String column, DbTable dbTable) {
		return dbTable.addColumn(column, Types.NUMERIC, 18, 6);
	}

	public Column createStringColumn(String column, DbTable dbTable) {
		return dbTable.addColumn(column, Types.VARCHAR, 255);
	}

	public Column createBooleanColumn(String column, DbTable dbTable) {
		return dbTable.addColumn(column, Types.BOOLEAN, 1);
	}

	public Column createDateColumn(String column, DbTable dbTable) {
		// A date column takes no length, so null is passed.
		return dbTable.addColumn(column, Types.DATE, null);
	}

	public Column createDecimalColumn(String column, DbTable dbTable) {
		return dbTable.addColumn(column, Types.NUMERIC, 255);
	}

	/**
	 * Builds one INSERT statement from the key/value list. Each value's SQL form depends on its
	 * mapped type. Types containing "varchar" are quoted and escaped, types equal to "date" have
	 * their dash parts reversed and are quoted, and all others go through toSqlValue. For NAME
	 * (varchar) = "it's" and AGE (int) = 30, the result is "INSERT INTO t (NAME, AGE) VALUES
	 * ('it''s', 30);". Every key must have a type in the map under its upper-cased name, or a
	 * NullPointerException is thrown.
	 */
	public String dataInsertQuery(String tempTableName, List<KeyValueMapDto> keyValueMapDto, String schemaName,
			String dataBaseName, HashMap<String, String> columnAndDataType) throws ParseException {
		String date;
		DbSchema schemaObj = loadSQLBuilderSchema(schemaName, dataBaseName);
		DbTable table = schemaObj.addTable(tempTableName);
		int size = 0;
		String inseryQuery = "INSERT INTO " + table.toString().substring(0, table.toString().indexOf("(")) + " (";
		String values = " VALUES (";
        for (KeyValueMapDto value : keyValueMapDto) {
			// The last entry closes both the column list and the values list. Earlier entries are
			// followed by a separator instead.
			if (keyValueMapDto.size() - 1 == size) {
				inseryQuery = inseryQuery + value.getKey() + ")";
				if (columnAndDataType.get(value.getKey().toString().toUpperCase()).contains("varchar") && value.getValue() != null
						&& !value.getValue().toString().equalsIgnoreCase("null")) {
					values = values + "'" + escapeSqlString(value.getValue().toString()) + "');";
				} else if (columnAndDataType.get(value.getKey().toString().toUpperCase()).equalsIgnoreCase("date")
						&& columnAndDataType.get(value.getKey().toString().toUpperCase()) != null
						&& value.getValue() != null
						&& !value.getValue().toString().equalsIgnoreCase("null")) {
					date = getStringParseDate(value.getValue().toString());
					values = values + "'" + escapeSqlString(date) + "');";
				} else {
					// A null value, or the text "null", ends up here for any type and is written
					// as the bare SQL null keyword.
					values = values + toSqlValue(value.getValue()) + ");";
				}
			} else {
				inseryQuery = inseryQuery + value.getKey().toString().toUpperCase() + ", ";
				if (columnAndDataType.get(value.getKey().toString().toUpperCase()).contains("varchar") && value.getValue() != null
						&& !value.getValue().toString().equalsIgnoreCase("null")) {
					values = values + "'" + escapeSqlString(value.getValue().toString()) + "', ";
				} else if (columnAndDataType.get(value.getKey().toString().toUpperCase()).equalsIgnoreCase("date")
						&& columnAndDataType.get(value.getKey().toString().toUpperCase()) != null
						&& value.getValue() != null
						&& !value.getValue().toString().equalsIgnoreCase("null")) {
					date = getStringParseDate(value.getValue().toString());
					values = values + "'" + escapeSqlString(date) + "'" + ",";
				} else {
					values = values + toSqlValue(value.getValue()) + ", ";
				}
				size = size + 1;
			}
		}
		inseryQuery = inseryQuery + values;
		return inseryQuery;
	}

	/**
	 * Doubling single quotes lets a value containing quotes stay inside one SQL string literal.
	 */
	private static String escapeSqlString(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Nulls, numbers, booleans and the literal text "null" are written without quotes, so "null"
	 * becomes SQL NULL. Everything else is quoted after escaping.
	 */
	private static String toSqlValue(Object value) {
		if (value == null || value instanceof Number || value instanceof Boolean
				|| value.toString().equalsIgnoreCase("null")) {
			return String.valueOf(value);
		}
		return "'" + escapeSqlString(value.toString()) + "'";
	}

	// Reverses the order of the dash-separated date parts
	private String getStringParseDate(String date) throws ParseException {
		String newDate = "";
		String[] arrOfDate = date.split("-");
		for (int i = arrOfDate.length - 1; i >= 0; i--) {
			if (i == 0) {
				newDate = newDate + arrOfDate[i];
			} else {
				newDate = newDate + arrOfDate[i] + "-";
			}
		}
		return newDate;
	}

	/**
	 * Changes the DTOs in the workspace's query map in place. Update queries use the select-aware
	 * rewrite, while drop and create queries always have their second whitespace-separated token
	 * replaced.
	 */
	public void changeTableNameInRuleQuery(RuleWorkspaceDto engineWorkspace, String tempTableName) {
		for (String key : engineWorkspace.getQueryMap().keySet()) {
			ExecuteQueryDto executeQueryDto = engineWorkspace.getQueryMap().get(key);
			if (executeQueryDto.getUpdateQuery() != null) {
				String updateQuery = executeQueryDto.getUpdateQuery();
				updateQuery = updateTableName(updateQuery, tempTableName);
				engineWorkspace.getQueryMap().get(key).setUpdateQuery(updateQuery);
			}
			if (executeQueryDto.getDropQuery() != null) {
				String dropQuery = executeQueryDto.getDropQuery();
				dropQuery = updateNewTableName(dropQuery, tempTableName);
				engineWorkspace.getQueryMap().get(key).setDropQuery(dropQuery);
			}
			if (executeQueryDto.getCreateQuery() != null) {
				String createQuery = executeQueryDto.getCreateQuery();
				createQuery = updateNewTableName(createQuery, tempTableName);
				engineWorkspace.getQueryMap().get(key).setCreateQuery(createQuery);
			}
		}
	}

	/**
	 * For a query starting with SELECT, replaces the token after the first FROM with the temp
	 * table's qualified name. The tokens are rejoined with single spaces, which collapses the
	 * original whitespace and adds a trailing space.
	 */
	private String updateSelectTableName(String query, String tempTableName) {
		String schemaName = environment.getProperty("tempTableSchema");
		String dbName = environment.getProperty("dataBaseNameForTempTable");
		DbSchema schemaObj = loadSQLBuilderSchema(schemaName, dbName);
		DbTable table = schemaObj.addTable(tempTableName);
		String updatedQuery = "";
		String[] tableArray = query.split("\\s+");
		if ((tableArray[0].trim()).equalsIgnoreCase("select")) {
			for (int i = 0; i < tableArray.length; i++) {
				if ((tableArray[i]).trim().equalsIgnoreCase("from")) {
					// Assumes FROM is followed by a token. If FROM is the last token, this index
					// is past the end of the array.
					tableArray[i + 1] = table.toString().substring(0, table.toString().indexOf("("));
					break;
				}
			}
		}
		for (int i = 0; i < tableArray.length; i++) {
			updatedQuery = updatedQuery + tableArray[i] + " ";
		}
		return updatedQuery;
	}

	/**
	 * As with the select rewrite, the token after FROM is replaced in a SELECT. For other
	 * statements the second token is replaced, so "UPDATE t SET a = 1" has t replaced.
	 */
	private String updateTableName(String query, String tempTableName) {
		String schemaName = environment.getProperty("tempTableSchema");
		String dbName = environment.getProperty("dataBaseNameForTempTable");
		DbSchema schemaObj = loadSQLBuilderSchema(schemaName, dbName);
		DbTable table = schemaObj.addTable(tempTableName);
		String updatedQuery = "";
		String[] tableArray = query.split("\\s+");
		int k = 0;
		if ((tableArray[0].trim()).equalsIgnoreCase("select")) {
			for (int i = 0; i < tableArray.length; i++) {
				if ((tableArray[i]).trim().equalsIgnoreCase("from")) {
					tableArray[i + 1] = table.toString().substring(0, table.toString().indexOf("("));
					break;
				}
			}
		} else {
			tableArray[1] = table.toString().substring(0, table.toString().indexOf("("));
		}
		for (int i = 0; i < tableArray.length; i++) {
			updatedQuery = updatedQuery + tableArray[i] + " ";
		}
		return updatedQuery;
	}

	/**
	 * Replaces only the second whitespace-separated token, whatever the statement is, and requires
	 * at least two tokens.
	 */
	private String updateNewTableName(String query, String tempTableName) {
		String schemaName = environment.getProperty("tempTableSchema");
		String dbName = environment.getProperty("dataBaseNameForTempTable");
		DbSchema schemaObj = loadSQLBuilderSchema(schemaName, dbName);
		DbTable table = schemaObj.addTable(tempTableName);
		String updatedQuery = "";
		String[] tableArray = query.split("\\s+");
		tableArray[1] = table.toString().substring(0, table.toString().indexOf("("));
		for (int i = 0; i < tableArray.length; i++) {
			updatedQuery = updatedQuery + tableArray[i] + " ";
		}
		return updatedQuery;
	}

	/**
	 * Returns the same qualified name that the other builders embed in their SQL.
	 */
	public String getTableName(String tempTableName, String dataBaseName, String schemaName) {
		DbSchema schemaObj = loadSQLBuilderSchema(schemaName, dataBaseName);
		DbTable table = schemaObj.addTable(tempTableName);
		return table.toString().substring(0, table.toString().indexOf("("));
	}


	/**
	 * Maps each non-empty segment filter to its query's select text. When two queries share a
	 * filter, whichever comes later in the map's iteration wins.
	 */
	public void getDistinctSelectQuery(RuleWorkspaceDto engineWorkspace) {
		HashMap<String, String> segmentQueryMap = new HashMap<>();
		for (String key : engineWorkspace.getQueryMap().keySet()) {
			ExecuteQueryDto executeQueryDto = engineWorkspace.getQueryMap().get(key);
			if (executeQueryDto.getSegmentFilter() != null && !executeQueryDto.getSegmentFilter().equalsIgnoreCase("")) {
				segmentQueryMap.put(executeQueryDto.getSegmentFilter(), executeQueryDto.getSelectQuery());
			}
		}
		engineWorkspace.setSegmentQueryMap(segmentQueryMap);
	}

	/**
	 * Returns the value of the first entry whose key matches, ignoring case. A null value, a null
	 * segment variable or no match all give an empty string.
	 */
	public String getSegmentVariableValue(String segmentVariable, List<KeyValueMapDto> list) {
		String variable = "";
        for (KeyValueMapDto keyValueMapDto : list) {
			if (segmentVariable != null && segmentVariable.equalsIgnoreCase(keyValueMapDto.getKey().toString())) {
				variable = null == keyValueMapDto.getValue() ? "" : keyValueMapDto.getValue().toString();
				break;
			}
		}
		return variable;
	}
}
