/*
 * Reads table lists, column descriptions, distinct column values, chart data and sample rows from
 * a relational database over JDBC. Each public method opens its own connection, either through
 * DriverManager from a DbDetailsDto (URL from getUrl, driver class loaded first) or, in
 * createConnection, getTableColumns(List, DbDetailsDto) and getTableData, from the injected
 * DataSource when no database name is given, and closes it before returning. Every database,
 * schema, table or column name placed into SQL text goes through quoteIdentifier. getLabel and
 * getDataType turn raw column metadata into display labels and coarse type groups, and tabular
 * results come back as a header row followed by data rows.
 */
package com.jallebex.brm.datasource.dao.impl;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dao.DataSourceDao;
import com.jallebex.brm.datasource.dto.DataBaseColumn;
import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.datasource.dto.DataSourceDto;
import com.jallebex.brm.datasource.dto.DataSourceResultDto;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.entities.DataSourceTable;
import com.jallebex.brm.rule.dto.ChartResponse;
import com.jallebex.util.CommonUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DataSourceDaoImpl implements DataSourceDao {

    /**
     * Pooled connection source, used when the caller supplies no DbDetailsDto or no database name
     * in it; also exposed through the getter and setter below.
     */
    @Autowired
    DataSource datasource;
    static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

    /**
     * Lists the tables of a database as table and schema name pairs. Failing to load the driver or
     * to connect is rethrown as a RuntimeException, while errors while querying are only logged,
     * so a partial or empty list can come back.
     */
    @Override
    public List<DataSourceResultDto> createConnection(DbDetailsDto dbDetailsDto) {
        List<DataSourceResultDto> dataSourceResultDtoList = new ArrayList<>();
        Connection con = null;
        try {
            // Both the DTO and its database name are needed to connect to an external database;
            // otherwise the default DataSource is used.
            if (null != dbDetailsDto && null != dbDetailsDto.getDatabaseName()) {
                String url = getUrl(dbDetailsDto);
                String className = dbDetailsDto.getDriverClass().trim();
                // Loading the class runs the driver's static registration with DriverManager,
                // which getConnection relies on for drivers not found automatically.
                Class.forName(className);
                con = DriverManager.getConnection(url, dbDetailsDto.getUsername(), dbDetailsDto.getPassowrd());
            } else {
                con = datasource.getConnection();
            }
        } catch (ClassNotFoundException | SQLException e) {
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }
        try {
            Statement stmt = con.createStatement();
            logger.info("Created DB Connection....");
            // Uses a three-part name so the listing comes from the chosen database; with quote
            // character " and name Sales this reads "Sales".INFORMATION_SCHEMA.TABLES, which by
            // the standard also lists views.
            String query = "select * from "+quoteIdentifier(con, dbDetailsDto.getDatabaseName())+".INFORMATION_SCHEMA.TABLES";
            ResultSet rs = stmt.executeQuery(query);
            try {
                while (rs.next()) {
                    DataSourceResultDto dataSourceResultDto =new DataSourceResultDto();
                    String tableName = rs.getString("TABLE_NAME");
                    dataSourceResultDto.setTableName(tableName);
                    String schemaName = rs.getString("TABLE_SCHEMA");
                    dataSourceResultDto.setSchemaName(schemaName);
                    dataSourceResultDtoList.add(dataSourceResultDto);
                    logger.info(dataSourceResultDtoList.toString());

                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }finally {
            try {
                con.close();
            } catch (SQLException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return dataSourceResultDtoList;
    }

    /**
     * Wraps a name in the driver's identifier quote and doubles any quote inside it, so the name
     * cannot end the quoted identifier early; with quote " the name a"b becomes "a""b". A null
     * name returns null, which string concatenation in the callers turns into the text null.
     */
    private static String quoteIdentifier(Connection con, String name) throws SQLException {
        if (name == null) {
            return null;
        }
        String quote = con.getMetaData().getIdentifierQuoteString();
        // JDBC reports a single space when the driver does not support identifier quoting, so
        // blank or missing values fall back to a double quote.
        if (quote == null || quote.trim().isEmpty()) {
            quote = "\"";
        }
        // Trimmed so the doubling below replaces the real quote character and not surrounding
        // whitespace.
        quote = quote.trim();
        return quote + name.replace(quote, quote + quote) + quote;
    }

    private String getUrl(DbDetailsDto dbDetailsDto) {
        String type = dbDetailsDto.getDatabaseType();
        String ip = dbDetailsDto.getIp();
        int port = dbDetailsDto.getPort();
        return type + "//" + ip + ":" + port;
    }

    /**
     * Builds one DataBaseTable per requested table, holding its mapped columns, its primary key
     * column and lowercased table and schema names. Connection failures are only logged here,
     * while any error inside the loop is rethrown as a RuntimeException after logging; the
     * connection is closed in every case.
     */
    @Override
    public List<DataBaseTable> getTableColumns(List<DataSourceTable> master,DbDetailsDto dbDetails) {
      List<DataBaseTable> databaseTableList = new ArrayList<>();
        Connection con = null;
        try {
            if(null != dbDetails && null != dbDetails.getDatabaseName()) {
                String url =  getUrl(dbDetails);
                String className = dbDetails.getDriverClass().trim();
                Class.forName(className);
                con = DriverManager.getConnection(url,dbDetails.getUsername(),dbDetails.getPassowrd());
            }else {
                con = datasource.getConnection();
            }
        } catch (ClassNotFoundException | SQLException e) {
          logger.error(e.getMessage(),e);
        }
        try {
            logger.info("Created DB Connection....");
            for(DataSourceTable table : master){
                // Reset for each table, so a table without a primary key gets null rather than the
                // previous table's key.
                String pkColumn=null;
              String databaseName = quoteIdentifier(con, dbDetails.getDatabaseName());
              String query = "select COLUMN_NAME, DATA_TYPE from "+databaseName+".INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = ?";
              // Joins constraints to their columns on constraint and table name and keeps only
              // PRIMARY KEY constraints of the bound table.
              String pkQuery = "SELECT Col.Column_Name from "+databaseName+".INFORMATION_SCHEMA.TABLE_CONSTRAINTS Tab,"+databaseName+".INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE Col WHERE Col.Constraint_Name = Tab.Constraint_Name AND Col.Table_Name = Tab.Table_Name AND Constraint_Type = 'PRIMARY KEY' AND Col.Table_Name = ?";
              // the table name is bound as a parameter, not concatenated into the SQL
              PreparedStatement columnStmt = con.prepareStatement(query);
              columnStmt.setString(1, table.getTableName());
              ResultSet result = columnStmt.executeQuery();
                List<DataBaseColumn> databaseColumnList = new ArrayList<>();
                DataBaseTable databaseTable = new DataBaseTable();

                // Types outside getDataType's groups come back unchanged and are kept uppercased,
                // so uniqueidentifier becomes UNIQUEIDENTIFIER; only an empty type name drops the
                // column.
                while(result.next()){
                    DataBaseColumn databaseColumn = new DataBaseColumn();
                  String columnName = result.getString("COLUMN_NAME");
                  String dataType = result.getString("DATA_TYPE");
                  databaseColumn.setName(columnName);
                  databaseColumn.setLabel(getLabel(columnName));
                  String dataTypeNew = getDataType(dataType);
                  if(dataTypeNew.length() >=1){
                      databaseColumn.setDataType(dataTypeNew.toUpperCase());
                  }else{
                      continue;
                  }
                  databaseColumnList.add(databaseColumn);
                }
                columnStmt.close();
                PreparedStatement pkStmt = con.prepareStatement(pkQuery);
                pkStmt.setString(1, table.getTableName());
                ResultSet resultPk = pkStmt.executeQuery();
                // With a composite key only the column read last is kept.
                while(resultPk.next()){
                     pkColumn = resultPk.getString("COLUMN_NAME");
                }
                pkStmt.close();
                databaseTable.setDbColumns(databaseColumnList);
                // Table and schema names are lowercased, while column names keep the case the
                // database reports.
                databaseTable.setTable(table.getTableName().toLowerCase());
                databaseTable.setPrimaryColumn(pkColumn);
                databaseTable.setSchemaName(table.getTableSchema().toLowerCase());
                databaseTableList.add(databaseTable);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            CommonUtil.close(con);
        }
        return databaseTableList;
    }

    /**
     * Turns an underscore-separated column name into a title-cased label: CUSTOMER_FIRST_NAME
     * gives Customer First Name. Empty pieces from doubled underscores are skipped, and a null or
     * empty name gives an empty label.
     */
    private String getLabel(String columnName) {
        String label = "";
        if(null != columnName && !columnName.isEmpty()){
            String[] labelWords = columnName.toLowerCase().split("_");
            for(String l : labelWords) {
                if(l.isEmpty()){
                    continue;
                }
                String l2 = l.replaceFirst(l.substring(0,1),l.substring(0,1).toUpperCase());
                label+=" "+l2;
                // Trimming drops the leading space added before the first word.
                label = label.trim();
            }
        }
        // Labels shorter than four characters are treated as abbreviations: id becomes Id, then
        // ID.
        if(label.trim().length()<4){
          label =  label.toUpperCase();
        }
        return  label;
       }

    /**
     * Maps a database type name to NUMBER, CHARACTERS, BOOLEAN or DATE. The numeric names are
     * matched case-sensitively against the lowercase list, so INT passes through unchanged, while
     * the other groups ignore case.
     */
    private String getDataType(String dataType) {
        List<String> types = new ArrayList<>();
        types.add("float");
        types.add("int");
        types.add("double");
        types.add("long");
        types.add("numeric");
        types.add("bigint");
        types.add("decimal");
        types.add("smallint");
        if(types.contains(dataType)){
            dataType = "NUMBER";
        }else if(dataType.equalsIgnoreCase("varchar") || dataType.equalsIgnoreCase("nvarchar") || dataType.equalsIgnoreCase("char") || dataType.equalsIgnoreCase("nchar")){
            dataType = "CHARACTERS";
        }else if(dataType.equalsIgnoreCase("BOOLEAN")){
            dataType ="BOOLEAN";
        }
        else if(dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("DATETIME2") || dataType.equalsIgnoreCase("datetime") || dataType.equalsIgnoreCase("timestamp")){
            dataType = "DATE";
        }
        return dataType;
    }

    /**
     * Returns the distinct values of one column of one table. It always connects through
     * DriverManager, and any failure is only logged, so an empty or partial list can come back.
     */
    @Override
    public List<Object> getTableColumns(DbDetailsDto dbDetails){
        List<Object> list = new ArrayList<>();
        String url = getUrl(dbDetails);
        String className = dbDetails.getDriverClass().trim();
        Connection con = null;
        try {
            Class.forName(className);
            con = DriverManager.getConnection(url,dbDetails.getUsername(),dbDetails.getPassowrd());
            Statement stmt = con.createStatement();
            logger.info("Created DB Connection....");
            String column = dbDetails.getVariableColumnName();

            // Column region, database Sales, schema dbo and table orders give select distinct
            // "region" from "Sales"."dbo"."orders".
            String query = "select distinct "+quoteIdentifier(con, column)+" from " + quoteIdentifier(con, dbDetails.getDatabaseName())+"."+quoteIdentifier(con, dbDetails.getSchemaName())+"."+quoteIdentifier(con, dbDetails.getSelectedTable());

               ResultSet result = stmt.executeQuery(query);
               while(result.next()){
                   // Values are read by the unquoted column name, which must match the label the
                   // driver reports for the selected column.
                   Object nameValue= result.getObject(column);
                   list.add(nameValue);
               }
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        } finally {
            CommonUtil.close(con);
        }
       return list;
    }

    /**
     * Runs the given SQL text through a fresh DriverManager connection and converts the result
     * with getResponse. The result is null when loading the driver, connecting or running the
     * query fails, because responseDto is only assigned after the query runs.
     */
    @Override
    public ChartResponse executeChartQuery(String query,DbDetailsDto dbDetails) {
        ChartResponse responseDto = null;
        String url =  getUrl(dbDetails);
        String className = dbDetails.getDriverClass().trim();
        Connection con = null;
        try {
            Class.forName(className);
            con = DriverManager.getConnection(url,dbDetails.getUsername(),dbDetails.getPassowrd());
            Statement stmt = con.createStatement();
            logger.info("Created DB Connection....");
            ResultSet rs = stmt.executeQuery(query);
             responseDto = getResponse(rs);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        } finally {
            CommonUtil.close(con);
        }
        return responseDto;
    }

    /**
     * Builds a header row of column names followed by one row per record, in column order with
     * 1-based JDBC indexes. Columns month and total with two records give [[month, total], [Jan,
     * 10], [Feb, 12]]. If reading fails, the error is logged and the response is returned without
     * a source.
     */
    public ChartResponse getResponse(ResultSet rs) {

        ChartResponse responseDto = new ChartResponse();
        List<List<Object>> source = new ArrayList<>();
        List<Object> result = null;
        try {
        ResultSetMetaData rsm = rs.getMetaData();
        int columnCount = rsm.getColumnCount();
        result = new ArrayList<>();
        for (int i = 1; i <= columnCount; i++)
           result.add(rsm.getColumnName(i));
           source.add(result);
           while(rs.next()){
            List<Object> row = new ArrayList<>();
            for (int i = 1; i <= columnCount; i++){
                row.add(rs.getObject(i));
            }
            source.add(row);
        }

            responseDto.setSource(source);
            }catch (Exception e) {
                logger.error(e.getMessage(),e);
        }
          return responseDto;
    }

    public DataSource getDatasource() {
        return datasource;
    }

    public void setDatasource(DataSource datasource) {
        this.datasource = datasource;
    }

    /**
     * Appends a header row and up to 1000 data rows of one table to the caller's result list.
     * Connection failures are only logged, but any failure after that is rethrown as a
     * RuntimeException, and all JDBC resources are closed in every case.
     */
    @Override
    public void getTableData(DbDetailsDto dbDetailsDto, DataSourceDto dataSourceDto, DataSourceResultDto dataSourceResultDto, List<List<Object>> result){
        List<Object> header = new ArrayList<>();
        List<DataBaseColumn> columns = new ArrayList<>();
        Connection con = null;
        DatabaseMetaData databaseMetadata = null;
        ResultSet rsMetadata = null;
        PreparedStatement ps=null;
        ResultSet rs=null;
        List<String> columnNameList = new ArrayList<>();
        try {
            if(null != dbDetailsDto && null != dbDetailsDto.getDatabaseName()) {
                String url =  getUrl(dbDetailsDto);
                String className = dbDetailsDto.getDriverClass().trim();
                Class.forName(className);
                con = DriverManager.getConnection(url,dbDetailsDto.getUsername(),dbDetailsDto.getPassowrd());
            }else {
                con = datasource.getConnection();
            }
        } catch (ClassNotFoundException | SQLException e) {
            logger.error(e.getMessage(),e);
        }
        try {
            databaseMetadata = con.getMetaData();
            // The null column pattern asks for all columns; schema and table names are JDBC search
            // patterns, so _ and % in them act as wildcards.
            rsMetadata = databaseMetadata.getColumns(dbDetailsDto.getDatabaseName(),dataSourceResultDto.getSchemaName(),dataSourceResultDto.getTableName(), null);
            // TOP 1000 caps the sample at 1000 rows.
            String selectSql = "SELECT TOP 1000* FROM "+quoteIdentifier(con, dbDetailsDto.getDatabaseName())+"."+quoteIdentifier(con, dataSourceResultDto.getSchemaName())+"."+quoteIdentifier(con, dataSourceResultDto.getTableName());
            while (rsMetadata.next()) {
              String columnName = rsMetadata.getString("COLUMN_NAME");
              columnNameList.add(columnName);
                header.add(columnName);
            }

            ps = con.prepareStatement(selectSql);
            rs = ps.executeQuery();
            ResultSetMetaData metadata = rs.getMetaData();
            int columnCount = metadata.getColumnCount();
            System.out.println("test_table columns : ");
            // Adds any column the query returns that the metadata lookup did not list, so the
            // header covers every selected column without duplicates.
            for(int i=1; i<= columnCount; i++){
                String columnName = metadata.getColumnName(i);
                if(columnNameList.contains(columnName)){
                    continue;
                }
                columnNameList.add(columnName);
                header.add(columnName);
                System.out.println(columnName);
            }
            result.add(header);
            while(rs.next()){
                List<Object> row = new ArrayList<>();
                // Row values are read by column name in header order, so each value lines up with
                // its header cell.
                for(int i = 0; i< columnNameList.size(); i++){
                   row.add(rs.getObject(columnNameList.get(i)));
                }
                result.add(row);
            }

            } catch (SQLException e) {
                logger.error(e.getMessage(),e);
                throw new RuntimeException(e.getMessage(), e);
            } catch (Exception e){
                logger.error(e.getMessage(),e);
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                // Result sets, statement and connection are all closed here.
                CommonUtil.close(rs, ps, rsMetadata, con);
            }

            }

    }
