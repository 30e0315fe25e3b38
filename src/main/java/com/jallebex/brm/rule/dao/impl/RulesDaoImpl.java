/*
 * Runs JDBC work against the databases described by DbDetailsDto and ValidateVariablesDto.
 * createColumn and checkDataSet each open their own connection through DriverManager from the
 * DTO's driver class, URL parts and credentials, and close it in finally. getDataSetDetails
 * borrows a pooled connection from the FactoryManager cache by data source id, while
 * getColumnDataType runs on a connection the caller passes in and leaves it open. Column types
 * read from INFORMATION_SCHEMA.COLUMNS are mapped two ways: getDataType turns them into broad
 * categories such as NUMBER or DATE, and getRealDataType turns them into column definitions such
 * as numeric(10,2) or varchar(50).
 */
package com.jallebex.brm.rule.dao.impl;

import com.jallebex.brm.config.FactoryManager;
import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dto.DataBaseColumn;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.rule.dao.RulesDao;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.brm.rule.dto.KeyValueMapDto;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.dto.ValidateVariablesDto;
import com.jallebex.util.CommonUtil;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class RulesDaoImpl implements RulesDao	{

	@Autowired
	FactoryManager factoryManager;
	
	
	static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);
	 
	@Override
	public void createColumn(DbDetailsDto dbDetails) {
		String url=getUrl(dbDetails);

		String className= dbDetails.getDriverClass().trim();
		PreparedStatement ps=null;
		Connection con=null;
		try {
			// Loading the driver class by name registers it with DriverManager; a missing class is
			// handled by the catch below.
			Class.forName(className);
			con = DriverManager.getConnection(url, dbDetails.getUsername(), dbDetails.getPassowrd());
			// Builds a three-part table name plus the column definition. For example, sales, dbo,
			// orders, discount and decimal(10,2) give ALTER TABLE sales.dbo.orders ADD discount
			// decimal(10,2).
			String query="ALTER TABLE "+dbDetails.getDatabaseName()+"."+dbDetails.getSchemaName()+"."+dbDetails.getSelectedTable()
					+" ADD "+dbDetails.getColumnName()+" "+dbDetails.getDataType();
			 ps= con.prepareStatement(query);
			 ps.execute();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Every failure, including driver loading and connection errors, is logged and
			// rethrown unchecked, so the caller sees it instead of getting a silent no-op.
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			CommonUtil.close(con);
		}
		
	}
	
	private String getUrl(DbDetailsDto dbDetailsDto) {
		String type=dbDetailsDto.getDatabaseType();
		String ip= dbDetailsDto.getIp();
		int port=dbDetailsDto.getPort();
		return type+"//"+ip+":"+port;
	}

	@Override
	public boolean checkDataSet(DbDetailsDto dbDetails, String dataSetName) {
				String url=getUrl(dbDetails);

				String className= dbDetails.getDriverClass().trim();
				PreparedStatement ps=null;
				Connection con=null;
				boolean tExists = false;

				try {
					Class.forName(className);
					con = DriverManager.getConnection(url, dbDetails.getUsername(), dbDetails.getPassowrd());
					logger.info("Created DB Connection....");
					// getTables treats the name as a pattern in which _ and % are wildcards, so it
					// can return other tables; the loop below keeps only an exact match that
					// ignores case.
					ResultSet rs = con.getMetaData().getTables(null, null, dataSetName, null);
					while (rs.next()) { 
			            String tName = rs.getString("TABLE_NAME");
			            if (tName != null && tName.equalsIgnoreCase(dataSetName)) {
			                tExists = true;
			                break;
			            }
					}
				} catch (Exception e) {
					// Errors are logged and not rethrown, so a connection failure makes the method
					// return false, as if the table were missing.
					logger.error(e.getMessage(), e);
				} finally {
					CommonUtil.close(con);
				}
				
				return tExists;

			}

	@Override
	public List<DataBaseColumn> getDataSetDetails(ValidateVariablesDto validateVariablesDto) {
		// Pool cache keyed by data source id; getDsId below picks the pool for this request.
		HashMap<Integer, ComboPooledDataSource> dataSourceMap=factoryManager.getDataSourceCache();

		List<DataBaseColumn> databaseColumnList=new ArrayList<>();
		ComboPooledDataSource pooledSource=dataSourceMap.get(validateVariablesDto.getDsId());

		Connection connection = null;
		try {
			connection = pooledSource.getConnection();
		} catch (SQLException e1) {
			logger.error(e1.getMessage(), e1);

		}

		try {
		// Reads the columns of the named table from the catalog of the database given by
		// getDbName. The table name is bound as a parameter, while the database name is joined
		// into the query text.
		String query="select COLUMN_NAME, DATA_TYPE from "+validateVariablesDto.getDbName()+".INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = ?";
			PreparedStatement stmt=connection.prepareStatement(query);
			stmt.setString(1, validateVariablesDto.getDataSetName());

		ResultSet result=stmt.executeQuery();
			while(result.next()){
				DataBaseColumn databaseColumn = new DataBaseColumn();
				String columnName=result.getString("COLUMN_NAME");
				String dataType=result.getString("DATA_TYPE");
				databaseColumn.setName(columnName);
				String dataTypeNew=getDataType(dataType);
				// Types that map to an empty string are skipped.
				if (dataTypeNew.length()<1) {
					continue;
				}
				// Mapped names are upper-cased, so unmapped types also come back in capitals; for
				// example, xml becomes XML.
				databaseColumn.setDataType(dataTypeNew.toUpperCase());
				
				
				
				databaseColumnList.add(databaseColumn);
				
			}
		} catch (SQLException e) {
			
			// A query failure is logged, and the columns gathered so far are returned, which may
			// be an empty list.
			logger.error(e.getMessage(), e);
		}
		finally {
			try {
				// Closing a c3p0 pooled connection hands it back to the pool instead of ending the
				// session.
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();

			}
		}

		return databaseColumnList;

	}
	
	/**
	 * Maps a catalog type name to a broad category. Numeric names become NUMBER, char and varchar
	 * kinds become CHARACTERS, BOOLEAN stays BOOLEAN, date and time kinds become DATE, and
	 * anything else is returned as given. The numeric list is matched with exact case, so bigint
	 * maps to NUMBER but BIGINT passes through unchanged; the other groups ignore case.
	 */
	private String getDataType(String dataType) {
		List<String> types=new ArrayList<>();
		types.add("float");
		types.add("int");
		types.add("double");
		types.add("long");
		types.add("numeric");
		types.add("bigint");
		types.add("decimal");
		types.add("smallint");	

		if (types.contains(dataType)) {
			dataType="NUMBER";	
		} else if (dataType.equalsIgnoreCase("varchar") || dataType.equalsIgnoreCase("nvarchar") ||dataType.equalsIgnoreCase("char")||dataType.equalsIgnoreCase("nchar")) {
			dataType="CHARACTERS";
		} else if (dataType.equalsIgnoreCase("BOOLEAN")) {
			dataType="BOOLEAN";
		} else if (dataType.equalsIgnoreCase("date")||dataType.equalsIgnoreCase("DATETIME2")||dataType.equalsIgnoreCase("datetime")||dataType.equalsIgnoreCase("timestamp")) {
			dataType="DATE";
		}
		return dataType;
	}
	
	


	@Override
	public
	HashMap<String, String> getColumnDataType(BRMRule brmRuleDto, RuleWorkspaceDto ruleWorkspace,List<KeyValueMapDto> keyValueMapDtoList,
			Connection connection) {
		HashMap<String,String> columnAndDataType=new HashMap<>();	
		try {
		// Same catalog query as getDataSetDetails but selecting every column, because
		// getRealDataType needs precision, scale and length alongside the type.
		String query="select * from "+ruleWorkspace.getDbDetails().getDatabaseName()+".INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = ?";
			PreparedStatement stmt=connection.prepareStatement(query);
			stmt.setString(1, brmRuleDto.getRuleDetail().getTableName());
		
		ResultSet result=stmt.executeQuery();
			while(result.next()){
				
				String columnName=result.getString("COLUMN_NAME");
				String dataType=result.getString("DATA_TYPE");
				String dataTypeNew=getRealDataType(dataType,result);
				if (dataTypeNew.length()<1) {
					continue;
				}
				
				
				// Keys are upper-cased column names. If the table name exists in more than one
				// schema, a later row with the same column name replaces the earlier one.
				columnAndDataType.put(columnName.toUpperCase(), dataTypeNew);
				
			}
			// Only the result set and statement are closed here; the connection stays with the
			// caller.
			result.close();
			stmt.close();
		} catch (SQLException e) {	
			e.printStackTrace();
			logger.error(e.getMessage(), e);
		}
		return columnAndDataType;
		
	}
	
	/**
	 * Turns a catalog row into a column definition, reading size values from the current row of
	 * rs. Numeric kinds become numeric(precision,scale), using scale 0 when NUMERIC_SCALE is null
	 * and numeric(38,0) when precision exceeds 38. For example, decimal with precision 18 and
	 * scale 4 gives numeric(18,4), and precision 40 gives numeric(38,0) whatever the scale.
	 */
	private String getRealDataType(String dataType, ResultSet rs) throws SQLException {
		List<String> types=new ArrayList<>();
		types.add("float");
		types.add("int");
		types.add("double");
		types.add("long");
		types.add("numeric");
		types.add("bigint");
		types.add("decimal");
		types.add("smallint");
			if (types.contains(dataType)) {
				if (rs.getString("NUMERIC_SCALE")==null) {
					if (Integer.parseInt(rs.getString("NUMERIC_PRECISION"))>38) {
						dataType="numeric(38,0)";
					} else {
						dataType="numeric"+"("+rs.getString("NUMERIC_PRECISION")+","+0+")";
					}
				} else {
					if (Integer.parseInt(rs.getString("NUMERIC_PRECISION"))>38) {
						dataType="numeric(38,0)";
					} else {
						dataType="numeric"+"("+rs.getString("NUMERIC_PRECISION")+","+rs.getString("NUMERIC_SCALE")+")";
					}
				}
		} else if (dataType.equalsIgnoreCase("varchar") || dataType.equalsIgnoreCase("nvarchar") ||dataType.equalsIgnoreCase("char")||dataType.equalsIgnoreCase("nchar") ) {
			// Every character kind, including nchar and nvarchar, becomes varchar with
			// CHARACTER_MAXIMUM_LENGTH; for example, nchar of length 10 gives varchar(10).
			dataType="varchar"+"("+rs.getString("CHARACTER_MAXIMUM_LENGTH")+")";
		} else if (dataType.equalsIgnoreCase("BOOLEAN")) {
			dataType="boolean";
		} else if (dataType.equalsIgnoreCase("date")||dataType.equalsIgnoreCase("DATETIME2")||dataType.equalsIgnoreCase("datetime")||dataType.equalsIgnoreCase("timestamp")) {
			// Only date keeps its bare name. The other date and time kinds get DATETIME_PRECISION
			// appended in their original spelling, so datetime2 with precision 7 gives
			// datetime2(7).
			if (!dataType.equalsIgnoreCase("date")) {
				dataType=dataType+"("+rs.getString("DATETIME_PRECISION")+")";
			}	
		}
		
		return dataType;
	}


}
