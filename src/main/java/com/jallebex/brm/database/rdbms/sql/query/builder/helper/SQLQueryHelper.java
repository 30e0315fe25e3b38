package com.jallebex.brm.database.rdbms.sql.query.builder.helper;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.entities.DataSourceMaster;
import com.jallebex.brm.rule.dto.QueryDto;
import com.jallebex.brm.rule.dto.AddtionalExpression;
import com.jallebex.brm.rule.dto.AggregationVariable;
import com.jallebex.brm.rule.dto.Criteria;
import com.jallebex.brm.rule.dto.ExecuteQueryDto;
import com.jallebex.brm.rule.dto.Expression;
import com.jallebex.brm.rule.dto.FilterVariable;
import com.jallebex.brm.rule.dto.Functions;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.dto.TargetVariable;
import com.healthmarketscience.sqlbuilder.BetweenCondition;
import com.healthmarketscience.sqlbuilder.BinaryCondition;
import com.healthmarketscience.sqlbuilder.ComboCondition;
import com.healthmarketscience.sqlbuilder.Condition;
import com.healthmarketscience.sqlbuilder.CustomSql;
import com.healthmarketscience.sqlbuilder.FunctionCall;
import com.healthmarketscience.sqlbuilder.InCondition;
import com.healthmarketscience.sqlbuilder.NotCondition;
import com.healthmarketscience.sqlbuilder.SelectQuery;
import com.healthmarketscience.sqlbuilder.UnaryCondition;
import com.healthmarketscience.sqlbuilder.UpdateQuery;
import com.healthmarketscience.sqlbuilder.dbspec.Column;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbColumn;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbSchema;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbSpec;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbTable;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring bean with no instance fields; each method either builds a fresh DbSpec or works on the
 * DbTable held by the QueryDto it is given, so its only lasting effects are on that DTO and its
 * table.
 */
@Component
public class SQLQueryHelper {

    /**
     * Shared static logger; it is registered under the DAO class's name, so the generated
     * expressions logged here show up under that category.
     */
    static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

    /**
     * Builds a fresh spec with a single schema named "dbName.schemaName" and adds the query's
     * table with one untyped column per selected column. Names containing "(temp)" are skipped
     * because those values come from separate "#" tables, not from the base table. A null or empty
     * selection returns a table with no columns, which callers can still use for adding conditions
     * or looking up columns by name.
     */
    public DbTable createTempTableForExecute(QueryDto queryInfo, String dbName) {
        DbSchema schemaObj = loadSQLBuilderSchema(queryInfo.getSchemaName(), dbName);
        DbTable table = schemaObj.addTable(queryInfo.getTableName());
        if (null != queryInfo.getSelectedColumns() && !queryInfo.getSelectedColumns().isEmpty()) {
            if (null != queryInfo.getSelectedColumns() && !queryInfo.getSelectedColumns().isEmpty()) {
                for (String col : queryInfo.getSelectedColumns()) {
                    if (col != null && !col.contains("(temp)")) {
                        createDbColumn(col, table);//Create columns for table
                    }

                }
            }
        }
        return table;
    }

    /**
     * Names the schema with the database as a prefix, so rendered table names carry both parts;
     * for example dbName "sales" and schemaName "dbo" give a schema named "sales.dbo".
     */
    private static DbSchema loadSQLBuilderSchema(String schemaName, String dbName) {
        DbSpec specficationObj = new DbSpec();
        DbSchema schemaObj = specficationObj.addSchema(dbName + "." + schemaName);
        return schemaObj;
    }

    /**
     * Adds a column with no SQL type and returns it. It is used for plain names and also for whole
     * expressions such as an aggregate call, which the builder then renders with the table alias
     * in front.
     */
    public Column createDbColumn(String column, DbTable dbTable) {
        Column col = dbTable.addColumn(column);
        return col;
    }

    /**
     * Adds a NUMERIC column with precision 18 and scale 6; getColumn uses it for continuous
     * targets.
     */
    public Column createNumericColumn(String column, DbTable dbTable) {
        Column col = dbTable.addColumn(column, Types.NUMERIC, 18, 6);
        return col;
    }

    /**
     * Adds a VARCHAR column of length 255.
     */
    public Column createStringColumn(String column, DbTable dbTable) {
        Column col = dbTable.addColumn(column, Types.VARCHAR, 255);
        return col;
    }

    /**
     * Adds a NUMERIC column with the single size argument 255 and no scale.
     */
    public Column createDecimalColumn(String column, DbTable dbTable) {
        Column col = dbTable.addColumn(column, Types.NUMERIC, 255);
        return col;
    }

    /**
     * Decides whether a criterion needs its filter column added to the table. It returns false
     * only when the right-hand list is empty and the operator is null or "NOT IN" (compared
     * ignoring case); an empty list with "IN" or "=" still returns true. Callers build a condition
     * only from a non-empty right-hand list, so a false result just means no column is added for
     * that criterion.
     */
    private boolean preProcessor(Criteria cr) {
        if (cr.getRhsVariable().isEmpty() && (cr.getOperator() == null || cr.getOperator().equalsIgnoreCase("NOT IN"))) {
            return false;
        }
        return true;
    }

    /**
     * Copies the connection fields of a data-source entity (username, password, port, database
     * name, id and ip) into a new DbDetailsDto.
     */
    public DbDetailsDto convertDataSourceMasterToDto(DataSourceMaster sourceMaster, RuleWorkspaceDto engineWorkspace) {
        DbDetailsDto dbDetails = new DbDetailsDto();
        dbDetails.setUsername(sourceMaster.getUsername());
        dbDetails.setPassowrd(sourceMaster.getPassword());
        dbDetails.setPort(sourceMaster.getPort());
        dbDetails.setDatabaseName(sourceMaster.getDataBaseName());
        dbDetails.setDsId(sourceMaster.getDataSrcId());
        dbDetails.setIp(sourceMaster.getIp());
        return dbDetails;
    }

    /**
     * Builds the test-run statement for a simple rule: a select over the selected columns and
     * filters, with the target's expression added as an extra aliased column. A normal target goes
     * straight into the select slot. A "(temp)" target is instead written with SELECT ... INTO a
     * "#" table, placed in the update slot and recorded as the temp table; when the DTO is a test
     * node or a select, a SELECT * from that table is added. With no target, the plain select is
     * returned.
     */
    public ExecuteQueryDto generateTestRuleQuery(QueryDto queryInfo) {
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        String sqlQuery = null;
        DbSpec specficationObj = new DbSpec();
        DbSchema schemaObj = specficationObj.addSchema(queryInfo.getSchemaNameAbsolute());
        // Drops the target's own name from the list returned by getSelectedColumns, so the target
        // comes from its expression rather than being read as an existing column.
        List<String> columns = queryInfo.getSelectedColumns();
        if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
            columns.remove(queryInfo.getTargetVariable().getName());
        }
        sqlQuery = getSelectQuery(queryInfo);
        sqlQuery.replace("SELECT", "SELECT TOP 1000 ");
        if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
            // Splices ", expression AS name" in front of FROM. String.replace acts on every
            // occurrence, so this relies on the rendered query containing FROM only once. For
            // example, "SELECT t0.a FROM x t0" becomes "SELECT t0.a , (expr) AS score FROM  x t0".
            if (!queryInfo.getTargetVariable().getName().contains("(temp")) {
                String finalExp = valueExpression(queryInfo).toString();
                executeQueryDto.setSelectQuery(sqlQuery.replace("FROM", ", " + finalExp + " FROM "));
            } else {
                // The "(temp)" marker is removed so the name can be used as a SQL identifier, e.g.
                // "score(temp)" becomes "score".
                String targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                String finalExp = valueExpression(queryInfo).toString();
                // The order matters: the expression is spliced in first, then the INTO clause goes
                // in front of the same FROM. The result reads SELECT cols , expr AS score into
                // <schema>.#score_orders_7 FROM ... for table "orders" and parent rule 7.
                sqlQuery = sqlQuery.replace("FROM", ", " + finalExp + " FROM ");
                sqlQuery = sqlQuery.replace("FROM", "into " + schemaObj + ".#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId() + " FROM ");
                executeQueryDto.setUpdateQuery(sqlQuery);
                // Test and select runs read the materialised rows back from the "#" table, which
                // holds the computed target column.
                if (queryInfo.isTestNode() || queryInfo.isSelect()) {
                    executeQueryDto.setSelectQuery("SELECT * from #" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                }
                // The same "#" name is stored on both the input DTO and the result, so later steps
                // can find the table created here.
                queryInfo.setTempTables("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                executeQueryDto.setTempTableName("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
            }
        } else {
            executeQueryDto.setSelectQuery(sqlQuery);
        }
        return executeQueryDto;

    }

    /**
     * Builds the statements for executing a simple rule. A named target gets an UPDATE of its
     * column; if the target is "(temp)", the whole result is replaced by generateTestRuleQuery's
     * SELECT ... INTO output, so the UPDATE set a moment earlier is dropped. The override and
     * select checks run independently afterwards and add drop/create and select statements to
     * whichever result is current.
     */
    public ExecuteQueryDto generateExecuteQuery(QueryDto queryInfo, String dbName) {
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        String selectQuery = "";
        DbSpec specficationObj = new DbSpec();
        if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
            UpdateQuery updateQuery = new UpdateQuery(queryInfo.getDbTable());
            // The UPDATE's SET value comes from valueExpressionForUpdate and its WHERE clause from
            // the filter variables.
            executeQueryDto.setUpdateQuery(getUpdateQuery(queryInfo));
            if (queryInfo.getTargetVariable().getName().contains("(temp)")) {
                executeQueryDto = generateTestRuleQuery(queryInfo);
            }
        }
        // Override with a dataset name replaces the dataset table: a DROP TABLE plus a SELECT ...
        // INTO that recreates it. The schema comes from the first schema in the table's spec, so a
        // schema "sales.dbo" and dataset "results" give "drop table sales.dbo.results".
        if (queryInfo.isOverride() && null!= queryInfo.getDataSetName()) {
            String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
            String dropQuery = "drop table " + schema + "." + queryInfo.getDataSetName();
            executeQueryDto.setDropQuery(dropQuery);
            executeQueryDto.setCreateQuery(getSelectQuery(queryInfo).replace("FROM", " INTO " + schema + "." + queryInfo.getDataSetName() + " FROM"));
        }
        // Adds the plain select for preview; it is rebuilt here, so each call to getSelectQuery
        // runs getWhereCondition again on the DTO's table.
        if (queryInfo.isSelect()) {
            executeQueryDto.setSelectQuery(getSelectQuery(queryInfo));

        }
        return executeQueryDto;

    }

    /**
     * Renders a SELECT of the selected columns from the DTO's table, filtered by the AND of every
     * filter condition. Columns are looked up by name in queryInfo.getDbTable(), so they must
     * already have been added there (createTempTableForExecute does that). The rendered text is
     * then unquoted around date functions, printed to standard output and returned.
     */
    private String getSelectQuery(QueryDto queryInfo) {
        String query = null;
        List<Condition> cndtnList = getWhereCondition(queryInfo);
        SelectQuery selectiveQuery = new SelectQuery();
        // validate() runs after each column is added, so the builder reports a bad query while it
        // is being built rather than when it is rendered.
        for (int i = 0; i < queryInfo.getSelectedColumns().size(); i++) {
            selectiveQuery.addColumns(queryInfo.getDbTable().findColumn(queryInfo.getSelectedColumns().get(i))).validate();
        }
        // A single condition is added as it is; any other count, zero included, goes through an
        // AND combination.
        if (cndtnList.size() == 1) {

            selectiveQuery.addCondition(cndtnList.get(0));
        } else {
            ComboCondition cmbCndtn2 = new ComboCondition(ComboCondition.Op.AND);
            for (Condition condition : cndtnList) {
                cmbCndtn2.addCondition(condition);

            }
            selectiveQuery.addCondition(cmbCndtn2);

        }

        query = selectiveQuery.toString();
        //Remove extra quotes
        query = query.replace("'DATEADD", "DATEADD");
        query = query.replace("GETDATE())'", "GETDATE())");
        query = query.replace("'GETDATE()'", "GETDATE()");
        System.out.println(query);
        return query;
    }

    /**
     * Renders UPDATE table SET target = expression WHERE filters. The expression text is wrapped
     * in CustomSql so the builder inserts it without treating it as a value, and the target column
     * comes from getColumn.
     */
    private String getUpdateQuery(QueryDto queryInfo) {
        UpdateQuery updateQuery = new UpdateQuery(queryInfo.getDbTable());
        String query = null;
        List<Condition> cndtnList = getWhereCondition(queryInfo);
        if (cndtnList.size() == 1) {

            updateQuery.addCondition(cndtnList.get(0));
        } else {
            ComboCondition cmbCndtn = new ComboCondition(ComboCondition.Op.AND);
            for (Condition condition : cndtnList) {
                cmbCndtn.addCondition(condition);

            }
            updateQuery.addCondition(cmbCndtn);

        }

        updateQuery.addSetClause(getColumn(queryInfo), new CustomSql(valueExpressionForUpdate(queryInfo)));
        // Quotes next to parentheses are dropped, e.g. "'(A+B)'" becomes "(A+B)". The replacement
        // covers the whole statement, so WHERE literals that begin with "(" or end with ")" lose
        // those quotes too.
        query = updateQuery.toString().replace("'(", "(").replace(")'", ")");
        return query;
    }

    /**
     * Turns every criterion of every filter variable into conditions on the DTO's table, adding
     * typed columns on demand. The right-hand list decides the form: a null first value gives IS
     * NULL; a DATE variable compares with literals or columns depending on which values parse as
     * timestamps; otherwise the right-hand variable type picks between COLUMN_VALUE
     * (column-to-column), BOTH (value and column) and FIXED_VALUE or null (literals). A moving
     * period adds its own condition. The list may be empty, which the callers then combine with
     * AND.
     */
    private List<Condition> getWhereCondition(QueryDto queryInfo) {
        List<Condition> cndtnList = new ArrayList<>();
        DbTable dbTable = queryInfo.getDbTable();
        // col, rhsVariable and rhsVariable1 are declared outside the loops, so each criterion
        // overwrites them before using them.
        DbColumn col = null;
        DbColumn rhsVariable1 = null;
        DbColumn rhsVariable = null;
        for (FilterVariable vr : queryInfo.getFilterVariables()) {
            String name = vr.getName();
            FilterVariable.VariableType type = vr.getType();
            List<Criteria> crList = vr.getCriterias();
            for (Criteria cr : crList) {
                boolean invalidDate = false;
                boolean invalidDate2 = false;
                if (preProcessor(cr)) {
                    // The filter column's SQL type follows the variable type: INTEGER for
                    // continuous, CHAR for discrete, DATE for date, each with size 250.
                    if (type == FilterVariable.VariableType.CONTINUOUS) {
                        col = dbTable.addColumn(name, Types.INTEGER, 250);
                    } else if (type == FilterVariable.VariableType.DISCRETE) {
                        col = dbTable.addColumn(name, Types.CHAR, 250);
                    } else if (type == FilterVariable.VariableType.DATE) {
                        col = dbTable.addColumn(name, Types.DATE, 250);
                    }
                }

                // A condition is built only when at least one right-hand value exists, and that
                // case also means preProcessor returned true, so col has been set for this
                // criterion.
                if (cr.getRhsVariable().size() > 0) {
                    if (cr.getRhsVariable().get(0) == null) {
                        // A null first value means the criterion tests for IS NULL, whatever the
                        // operator.
                        cndtnList.add(UnaryCondition.isNull(col));
                    } else if (type == FilterVariable.VariableType.DATE) {
                        // checkDateType returns true when a value does not parse as a timestamp.
                        // Such a value is treated as a column name, so for example "ship_date"
                        // gives a column and a parseable timestamp stays a literal.
                        invalidDate = checkDateType(cr.getRhsVariable().get(0));
                        if (cr.getRhsVariable().size() > 1) {
                            invalidDate2 = checkDateType(cr.getRhsVariable().get(1));
                        }
                        // First value is a column: both values are compared as columns, including
                        // the second one for BETWEEN.
                        if (invalidDate) {
                            rhsVariable = dbTable.addColumn(cr.getRhsVariable().get(0), Types.DATE, 250);
                            if (cr.getRhsVariable().size() > 1) {
                                rhsVariable1 = dbTable.addColumn(cr.getRhsVariable().get(1), Types.DATE, 250);
                            }
                            cndtnList.add(getColumnColumnExp(cr, rhsVariable, rhsVariable1, col, type));
                        } else if (!invalidDate && invalidDate2) {
                            rhsVariable1 = dbTable.addColumn(cr.getRhsVariable().get(1), Types.DATE, 250);
                            cndtnList.add(getValueAndColumnExp(cr, cr.getRhsVariable().get(0), rhsVariable1, col, type));
                        } else {
                            cndtnList.add(getExp(cr, col, type));
                        }
                        
                    } else if (null != cr.getRhsVariableType() && !cr.getRhsVariableType().equalsIgnoreCase("FIXED_VALUE")) {
                        if (null != cr.getRhsVariableType() && !cr.getRhsVariableType().equalsIgnoreCase("COLUMN_VALUE")) {
                            if (null == cr.getRhsVariableType() || cr.getRhsVariableType().equalsIgnoreCase("BOTH")) {
                                if (type == FilterVariable.VariableType.CONTINUOUS) {
                                    // For BOTH the second value names a column typed like the
                                    // filter; the first stays a literal. Both values must be
                                    // present.
                                    rhsVariable1 = dbTable.addColumn(cr.getRhsVariable().get(1), Types.INTEGER, 250);
                                } else if (type == FilterVariable.VariableType.DISCRETE) {
                                    rhsVariable1 = dbTable.addColumn(cr.getRhsVariable().get(1), Types.CHAR, 250);
                                }
                                cndtnList.add(getValueAndColumnExp(cr, cr.getRhsVariable().get(0), rhsVariable1, col, type));
                            }
                        } else {
                            // COLUMN_VALUE: each right-hand value is added as a typed column, and
                            // the filter column is looked up again by name rather than taken from
                            // col.
                            if (cr.getRhsVariable().size() > 0) {
                                if (type == FilterVariable.VariableType.CONTINUOUS) {
                                    rhsVariable = dbTable.addColumn(cr.getRhsVariable().get(0), Types.INTEGER, 250);
                                } else if (type == FilterVariable.VariableType.DISCRETE) {
                                    rhsVariable = dbTable.addColumn(cr.getRhsVariable().get(0), Types.CHAR, 250);
                                }

                            }
                            if (cr.getRhsVariable().size() > 1) {
                                if (type == FilterVariable.VariableType.CONTINUOUS) {
                                    rhsVariable1 = dbTable.addColumn(cr.getRhsVariable().get(1), Types.INTEGER, 250);
                                } else if (type == FilterVariable.VariableType.DISCRETE) {
                                    rhsVariable1 = dbTable.addColumn(cr.getRhsVariable().get(1), Types.CHAR, 250);
                                }
                            }
                            cndtnList.add(getColumnColumnExp(cr, rhsVariable, rhsVariable1, dbTable.findColumn(name), type));
                        }
                    } else {
                        // FIXED_VALUE or a missing right-hand type compares against escaped
                        // literals.
                        cndtnList.add(getExp(cr, col, type));
                    }
                }
                // A moving period is checked independently of the right-hand list, so one
                // criterion can add both a comparison and a date-window condition.
                if (null != cr.getMovingPeriod()) {
                    cndtnList.add(getMovingExp(type, dbTable, name, cr));
                }

            }

        }
        return cndtnList;
    }

    /**
     * Builds a comparison whose lower bound is a literal and whose upper bound is a column. Only
     * BETWEEN is handled; any other operator returns null, e.g. BETWEEN with "10" and column c2
     * gives col BETWEEN '10' AND c2.
     */
    private Condition getValueAndColumnExp(Criteria cr, String rhsVariable, DbColumn rhsVariable1, DbColumn col, FilterVariable.VariableType type) {

        Condition cndtn = null;

        switch (cr.getOperator()) {

            case "BETWEEN":
                cndtn = new BetweenCondition(col, literal(rhsVariable), rhsVariable1);
                break;
            default:
                break;
        }

        return cndtn;

    }

    /** A filter value as the text of a SQL string literal: the builder quotes values but does not escape them. */
    private String literal(String value) {
        // Doubles each single quote, so "it's" becomes "it''s"; a null value stays null.
        return null == value ? null : value.replace("'", "''");
    }

    /**
     * Builds col > days. The DATEADD/GETDATE text goes in as a string value, which the builder
     * quotes; the select renderers remove those quotes afterwards.
     */
    private Condition getMovingPeriodExp(String days, DbColumn col) {
        return BinaryCondition.greaterThan(col, days);
    }

    /**
     * Adds the target's column to the DTO's table: NUMERIC(18,6) when the target type's text
     * equals CONTINUOUS ignoring case, otherwise untyped. The name is used as given, "(temp)"
     * included.
     */
    private Column getColumn(QueryDto queryInfo) {
        Column column = null;
        if (queryInfo.getTargetVariable().getName().contains("(temp)")) {
            String targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
        }
        if (queryInfo.getTargetVariable().getType().toString().equalsIgnoreCase(FilterVariable.VariableType.CONTINUOUS.toString())) {
            column = createNumericColumn(queryInfo.getTargetVariable().getName(), queryInfo.getDbTable());
        } else {
            column = createDbColumn(queryInfo.getTargetVariable().getName(), queryInfo.getDbTable());
        }
        return column;
    }

    /**
     * Builds the SET value for the simple UPDATE from the target's generated expression. Discrete
     * and date targets are wrapped in single quotes. For every type except DATE, an expression
     * whose additional expressions contain a DATE operand has its word pairs turned into DATEDIFF
     * calls. Returns an empty string when no expression was generated.
     */
    private Object valueExpressionForUpdate(QueryDto dto) {
        StringBuilder overAllExpression = new StringBuilder();
        if (null != dto.getTargetVariable().getGeneratedExp()) {
            String exp = dto.getTargetVariable().getGeneratedExp();

            // These are two separate if statements: the DATE test's else branch runs for every
            // non-date type, discrete included, after the discrete quotes have been added.
            if (dto.getTargetVariable().getType().toString().equalsIgnoreCase("DISCRETE")) {
                exp = "'" + exp + "'";
            }
            if (dto.getTargetVariable().getType().toString().equalsIgnoreCase("DATE")) {
                exp = "'" + exp + "'";
            } else{

                if (null != dto.getTargetVariable().getTargetDefColumns() && !dto.getTargetVariable().getTargetDefColumns().isEmpty()) {
                    if (isDateExpression(dto)) {
                        exp = getValueExpressionForDate(exp);
                    }
                    for (String col : dto.getTargetVariable().getTargetDefColumns()) {
                        String col1 = dto.getDbTable().getAlias() + "." + col;
                        exp.replace(col, col1);
                    }
                }}
            // Juxtaposed brackets become a multiplication, so "(A)(B)" is written as "(A)*(B)"
            // before the text reaches the UPDATE.
            exp = addAsteriskBetweenConsecutiveClosingAndOpeningBrackets(exp);
            overAllExpression.append(exp);

        }
        logger.info(overAllExpression.toString());
        return overAllExpression.toString();
    }

    /**
     * Builds the "expression AS name" column that the select-based renderers splice in before
     * FROM. It uses the same quoting and date handling as valueExpressionForUpdate. For every type
     * except DATE, it also prefixes each target-definition column with the DTO table's alias. The
     * "(temp)" marker is removed from the alias name.
     */
    private Object valueExpression(QueryDto dto) {
        StringBuilder overAllExpression = new StringBuilder();
        if (null != dto.getTargetVariable().getGeneratedExp()) {
            String exp = dto.getTargetVariable().getGeneratedExp();

            if (dto.getTargetVariable().getType().toString().equalsIgnoreCase("DISCRETE")) {
                exp = "'" + exp + "'";
            }
            if (dto.getTargetVariable().getType().toString().equalsIgnoreCase("DATE")) {
                exp = "'" + exp + "'";
            } else {

                if (null != dto.getTargetVariable().getTargetDefColumns() && !dto.getTargetVariable().getTargetDefColumns().isEmpty()) {
                    if (isDateExpression(dto)) {
                        exp = getValueExpressionForDate(exp);
                    }

                    // Each column name is replaced everywhere it occurs as a substring. With alias
                    // t0, "A+B" and the columns A and B become "t0.A+t0.B".
                    for (String col : dto.getTargetVariable().getTargetDefColumns()) {
                        String col1 = dto.getDbTable().getAlias() + "." + col;
                        exp = exp.replace(col, col1);
                    }

                }
            }
            exp = addAsteriskBetweenConsecutiveClosingAndOpeningBrackets(exp);
            // For example, the expression "(t0.A)*(t0.B)" with target "score(temp)" gives
            // "(t0.A)*(t0.B) AS score".
            overAllExpression.append(exp + " AS " + dto.getTargetVariable().getName().replace("(temp)", ""));

        }
        logger.info(overAllExpression.toString());
        return overAllExpression.toString();
    }

    /**
     * Reports whether any Expression inside any Functions of any additional expression of the
     * target has expType DATE, ignoring case. Null DTOs, targets or lists at any level count as no
     * match. The break only leaves the innermost loop, but the flag stays true once set.
     */
    private boolean isDateExpression(QueryDto dto) {
        boolean flag = false;
        if (null != dto && null != dto.getTargetVariable() && null != dto.getTargetVariable().getAdditionalExps()) {
            for (AddtionalExpression addexp : dto.getTargetVariable().getAdditionalExps()) {

                if (null != addexp.getFunctions()) {
                    for (Functions func : addexp.getFunctions()) {

                        if (null != func.getExprList()) {
                            for (Expression exp : func.getExprList()) {

                                if (null != exp.getExpType() && exp.getExpType().equalsIgnoreCase("DATE")) {
                                    flag = true;
                                    break;
                                }
                            }

                        }
                    }

                }
            }

        }

        return flag;
    }

    /**
     * Inserts "*" between every ")(" pair in the expression, so "(A+B)(C)" becomes "(A+B)*(C)".
     */
    private String addAsteriskBetweenConsecutiveClosingAndOpeningBrackets(String exp){
        exp = exp.replaceAll("\\)\\(", "\\)*\\(");
        return exp;
    }

    /**
     * Rewrites each pair of consecutive words in the expression as a day difference. Letters start
     * or continue a word and any other character ends it. The first word is held as date1; when
     * the second word ends, the text from the first word's start to the second word's end is
     * replaced by DATEDIFF(DAY,date1,date2). For example, "B-A" gives "DATEDIFF(DAY,B,A)". A lone
     * leftover word stays as it is.
     */
    private String getValueExpressionForDate(String exp) {
        String newExp = exp;
        String temp = "";
        String date1 = null;
        String date2 = null;
        int startIndex = -1;
        int endIndex = -1;
        boolean startEndFlag = false;
        for (int i = 0; i <= exp.length(); i++) {
            // The loop runs one step past the end and feeds a space there, so a word that ends the
            // expression is still closed and paired.
            char ch = i < exp.length() ? exp.charAt(i) : ' ';
            int asc = ch;
            // The codes cover 'A' to 'Z', '[' (91) and 'a' to 'z'. Digits, underscores and spaces
            // therefore split words: "ship_date" counts as two words.
            if ((asc >= 65 && asc <= 91) || (asc >= 97 && asc <= 122)) {
                // startIndex is set only when a pair begins and is kept while date1 is held, so
                // the replaced span covers both words and whatever separates them.
                if (!startEndFlag) {
                    startEndFlag = true;
                    startIndex = i;
                }
                temp = temp + ch;
            } else {
                if (startEndFlag && temp.length() > 0) {
                    if (date1 == null) {
                        date1 = temp;
                        temp = "";
                    } else {
                        date2 = temp;
                        endIndex = i;
                        temp = "";
                        startEndFlag= false;
                        // The replacement is made on newExp and affects every occurrence of that
                        // span, while the indexes come from the unchanged exp.
                        newExp = newExp.replace(exp.substring(startIndex, endIndex), getValueExpressionForDateDifference("DAY", date1, date2));
                        startIndex =-1;
                        endIndex =-1;
                        date1 = null;
                        date2 = null;
                    }
                }
            }
        }


        return newExp;
    }

    /**
     * Joins the unit and two operands into T-SQL DATEDIFF text, e.g. ("DAY", "B", "A") gives
     * "DATEDIFF(DAY,B,A)".
     */
    private String getValueExpressionForDateDifference(String timeUnit, String date1, String date2){
        String exp = "DATEDIFF(" + timeUnit + "," + date1 +"," + date2 + ")";
        return exp;
    }

    /**
     * Builds a comparison between the column and escaped literal right-hand values. Single-value
     * operators read the first value, BETWEEN reads the first two, and IN/NOT IN read the whole
     * list plus any rhsConstants. An operator not listed here returns null. Operator names must
     * match exactly, so "in" in lower case falls to the default.
     */
    private Condition getExp(Criteria cr, DbColumn col, FilterVariable.VariableType type) {
        Condition cndtn = null;
        switch (cr.getOperator()) {
            case "=":
                cndtn = BinaryCondition.equalTo(col, literal(cr.getRhsVariable().get(0)));
                break;
            case "!=":
                cndtn = BinaryCondition.notEqualTo(col, literal(cr.getRhsVariable().get(0)));
                break;
            case ">":
                cndtn = BinaryCondition.greaterThan(col, literal(cr.getRhsVariable().get(0)));
                break;
            case ">=":
                cndtn = BinaryCondition.greaterThanOrEq(col, literal(cr.getRhsVariable().get(0)));
                break;
            case "<":
                cndtn = BinaryCondition.lessThan(col, literal(cr.getRhsVariable().get(0)));
                break;
            case "<=":
                cndtn = BinaryCondition.lessThanOrEq(col, literal(cr.getRhsVariable().get(0)));
                break;
            case "NOT IN":
                // The list is built from escaped values, so a value such as "it's" is matched as
                // "it''s" in the rendered SQL.
                List<String> rhs = new ArrayList<>();
                cr.getRhsVariable().forEach(value -> rhs.add(literal(value)));
                // Removes only the first entry equal to the text "null", keeping that placeholder
                // out of the IN list; a Java null entry is not affected.
                rhs.remove("null");
                if (null != cr.getRhsConstants()) {
                    cr.getRhsConstants().forEach(value -> rhs.add(literal(value)));
                }
                cndtn = new NotCondition(new InCondition(col, rhs));
                break;
            case "IN":
                List<String> rhs1 = new ArrayList<>();
                cr.getRhsVariable().forEach(value -> rhs1.add(literal(value)));
                rhs1.remove("null");
                if (null != cr.getRhsConstants()) {
                    cr.getRhsConstants().forEach(value -> rhs1.add(literal(value)));
                }
                cndtn = new InCondition(col, rhs1);
                break;
            case "BETWEEN":
                // BETWEEN needs two right-hand values; with only one, get(1) throws.
                cndtn = new BetweenCondition(col, literal(cr.getRhsVariable().get(0)), literal(cr.getRhsVariable().get(1)));
                break;
            default:
                break;
        }

        return cndtn;
    }

    /**
     * Wraps a freshly rendered plain select in a new ExecuteQueryDto without touching its other
     * fields.
     */
    public ExecuteQueryDto generateSelectQuery(QueryDto queryInfo) {
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        executeQueryDto.setSelectQuery(getSelectQuery(queryInfo));
        return executeQueryDto;
    }

    /**
     * Builds the query that computes a temporary variable. Without an aggregation variable, it
     * selects the columns plus the target expression and, outside test and select runs, writes
     * them into a "#" table. With an aggregation variable, it selects the aggregation level and
     * the aggregate result aliased to the temp name. It uses a join query when filters mention
     * temp variables and a grouped query otherwise, always written into a "#" table. Each branch
     * that creates a "#" table records the name on the DTO.
     */
    public ExecuteQueryDto createTempVariableQuery(QueryDto queryInfo) {
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        String sqlQuery = null;
        String aliasedName = "";
        SelectQuery selectiveQuery = new SelectQuery();
        String aggregationExpression = null;
        Column aggregationLevelDBColumn = null;
        Column aggregationDbColumn = null;
        AggregationVariable aggregationVariable = queryInfo.getAggregationVariable();
        // The schema name is read from the first schema of the spec that owns the DTO's table.
        String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
        if (null == aggregationVariable) {
           sqlQuery =  getSelectQueryWithoutGrouping(queryInfo, selectiveQuery);
            if (!queryInfo.isTestNode() && !queryInfo.isSelect()) {
                if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
                    aliasedName = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                    // Outside test and select runs, the rows go into
                    // "<schema>.#name_table_ruleId"; test and select runs keep the plain select so
                    // the rows are only shown.
                    sqlQuery = sqlQuery.replace("FROM", " INTO "+schema+".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId() + " FROM");
                    executeQueryDto.setUpdateQuery(sqlQuery);
                    String tempTableName = "#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId();
                    queryInfo.setTempTables(tempTableName);
                }

            } else {
                executeQueryDto.setSelectQuery(sqlQuery);
            }


        } else {
            aliasedName = aggregationVariable.getTempVariableName().replace("(temp)", "");
            aggregationExpression = getAggFunctionExpression(aggregationVariable, queryInfo.getDbTable());
            // The whole aggregate string, such as "(SUM(...))", becomes a column name, so the
            // builder renders it as "t0.(SUM(...))". That prefix is removed further down.
            aggregationDbColumn = createDbColumn(aggregationExpression, queryInfo.getDbTable());
            aggregationLevelDBColumn = createDbColumn(queryInfo.getAggregationLevel(), queryInfo.getDbTable());
            selectiveQuery = selectiveQuery.addColumns(aggregationLevelDBColumn);
            // Only the aggregation-level column and the aliased aggregate are selected in this
            // branch.
            selectiveQuery = selectiveQuery.addAliasedColumn(aggregationDbColumn, aliasedName).validate();
            boolean tempExistInFilter = checkFilterVariableForTemp(queryInfo);
            // Filters that name a "(temp)" variable need the "#" tables joined in, so this branch
            // renders a join query instead of the single-table grouped one.
            if (tempExistInFilter) {
                sqlQuery = getAdvancedSelectJoinQuery(queryInfo, selectiveQuery);
                sqlQuery = sqlQuery.replace("FROM", " INTO "+schema+".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId() + " FROM");
                // The INTO clause goes in first, then DISTINCT TOP 1000 after SELECT. Both
                // replacements act on every occurrence of the word.
                sqlQuery = sqlQuery.replace("SELECT", "SELECT DISTINCT TOP 1000 ");
                // Advanced(aggregation with temp in criteria): Remove extra t0. Example: t0.(A+B) AS
                String query[] = sqlQuery.split("AS");
                query[0] = query[0].replace("t0.(", "(");
                sqlQuery = String.join("AS", query);
                executeQueryDto.setUpdateQuery(sqlQuery);
                String tempTableName = "#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId();
                queryInfo.setTempTables(tempTableName);
                if (queryInfo.isTestNode()) {
                    executeQueryDto.setSelectQuery("select * from " + schema + ".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                }

            } else {
                sqlQuery = getAdvancedSelectQuery(queryInfo, selectiveQuery);
                sqlQuery = sqlQuery.replace("FROM", " INTO "+schema+".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId() + " FROM");
                sqlQuery = sqlQuery.replace("SELECT", "SELECT DISTINCT TOP 1000 ");
                //Remove extra t0. Example: t0.(A+B) AS
                String query[] = sqlQuery.split("AS");
                // On a single table, every "t0." before the first AS is removed, so both the
                // aggregate and the level column lose the alias.
                query[0] = query[0].replace("t0.", "");
                sqlQuery = String.join("AS", query);
                executeQueryDto.setUpdateQuery(sqlQuery);
                String tempTableName = "#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId();
                queryInfo.setTempTables(tempTableName);
                if (queryInfo.isTestNode()) {
                    executeQueryDto.setSelectQuery("select * from " + schema + ".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                }

            }
        }

        return executeQueryDto;
    }

    /**
     * Works like createTempVariableQuery when an aggregation variable is present. Without one, it
     * renders an UPDATE through getUpdateQuery instead of a select: outside test and select runs
     * it becomes the update query, and in test or select runs the same UPDATE text is placed in
     * the select slot.
     */
    public ExecuteQueryDto createTempVariableAdvanceQuery(QueryDto queryInfo) {
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        String sqlQuery = null;
        String aliasedName = "";
        SelectQuery selectiveQuery = new SelectQuery();
        UpdateQuery updateQuery = new UpdateQuery(queryInfo.getDbTable());
        String aggregationExpression = null;
        Column aggregationLevelDBColumn = null;
        Column aggregationDbColumn = null;
        AggregationVariable aggregationVariable = queryInfo.getAggregationVariable();
        String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();

        if (null == aggregationVariable) {
            sqlQuery = getUpdateQuery(queryInfo);
            if (!queryInfo.isTestNode() && !queryInfo.isSelect()) {
                if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
                    aliasedName = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                    executeQueryDto.setUpdateQuery(sqlQuery);
                }
            } else {
                executeQueryDto.setSelectQuery(sqlQuery);
            }

        } else {
            aliasedName = aggregationVariable.getTempVariableName().replace("(temp)", "");
            aggregationExpression = getAggFunctionExpression(aggregationVariable, queryInfo.getDbTable());
            aggregationDbColumn = createDbColumn(aggregationExpression, queryInfo.getDbTable());
            aggregationLevelDBColumn = createDbColumn(queryInfo.getAggregationLevel(), queryInfo.getDbTable());
            selectiveQuery = selectiveQuery.addColumns(aggregationLevelDBColumn);
            selectiveQuery = selectiveQuery.addAliasedColumn(aggregationDbColumn, aliasedName).validate();
            boolean tempExistInFilter = checkFilterVariableForTemp(queryInfo);
            if (tempExistInFilter) {
                sqlQuery = getAdvancedSelectJoinQuery(queryInfo, selectiveQuery);
                sqlQuery = sqlQuery.replace("FROM", " INTO "+schema+".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId() + " FROM");
                sqlQuery = sqlQuery.replace("SELECT", "SELECT DISTINCT TOP 1000 ");
                //Advanced(aggregation with temp in criteria): Remove extra t0. Example: t0.(A+B) AS
                String query[] = sqlQuery.split("AS");
                query[0] = query[0].replace("t0.(", "(");
                sqlQuery = String.join("AS", query);
                executeQueryDto.setUpdateQuery(sqlQuery);
                String tempTableName = "#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId();
                queryInfo.setTempTables(tempTableName);
                if (queryInfo.isTestNode()) {
                    executeQueryDto.setSelectQuery("select * from " + schema + ".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                }
            } else {
                sqlQuery = getAdvancedSelectQuery(queryInfo, selectiveQuery);
                sqlQuery = sqlQuery.replace("FROM", " INTO "+schema+".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId() + " FROM");
                sqlQuery = sqlQuery.replace("SELECT", "SELECT DISTINCT TOP 1000 ");
                //Remove extra t0. Example: t0.(A+B) AS
                String query[] = sqlQuery.split("AS");
                query[0] = query[0].replace("t0.", "");
                sqlQuery = String.join("AS", query);
                executeQueryDto.setUpdateQuery(sqlQuery);
                // Unlike createTempVariableQuery, this branch sets the temp table name on the DTO
                // without holding it in a local first; the value is the same.
                queryInfo.setTempTables("#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                if (queryInfo.isTestNode()) {
                    executeQueryDto.setSelectQuery("select * from " + schema + ".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                }
            }
        }

        return executeQueryDto;
    }

    /**
     * Renders a grouped select that joins the main table to one "#" table per temporary variable,
     * all in a fresh spec. One temp table gives a builder INNER JOIN on the aggregation level;
     * more give a hand-written join from createQueryForeMultiTables. Filters come from
     * getAdvanceWhereCondition, and the query is ordered by the level and grouped by "t0." plus
     * the level. At least one temporary column is required, since table.get(0) is read
     * unconditionally.
     */
    private String getAdvancedSelectJoinQuery(QueryDto queryInfo, SelectQuery selectiveQuery) {
        String query = null;
        DbSpec specficationObj = new DbSpec();
        String joinSqlQuery = null;
        DbSchema schemaObj = specficationObj.addSchema(queryInfo.getSchemaNameAbsolute());
        //create table object in specification of database
        DbTable mainDbTable = createMainDbTable(queryInfo, queryInfo.getDbName(), schemaObj);
        //Create temp table obejt in specification of database
        HashMap<String, DbTable> tempColTableMap = createTableForTempVar(queryInfo, schemaObj, queryInfo.getDbName());
        List<Condition> joinCndtnListEq = new ArrayList<>();
        DbColumn col[] = new DbColumn[1];
        DbColumn col2[] = new DbColumn[1];
        // The list comes from HashMap.values(), whose order is not the insertion order, so which
        // temp table counts as "first" depends on the hash layout of the temp column names.
        List<DbTable> table = new ArrayList<>(tempColTableMap.values());
        col[0] = mainDbTable.findColumn(queryInfo.getAggregationLevel());
        col2[0] = table.get(0).findColumn(queryInfo.getAggregationLevel());
        if (table.size() == 1) {
            selectiveQuery.addJoin(SelectQuery.JoinType.INNER, mainDbTable, table.get(0), mainDbTable.findColumn(queryInfo.getAggregationLevel()), table.get(0).findColumn(queryInfo.getAggregationLevel()));
        } else {
            boolean mainTableExistInFilter = checkFilterVariableForMainTable(queryInfo);
            boolean mainTableInColumn = checkColumnListForMainTable(queryInfo);
            joinSqlQuery = createQueryForeMultiTables(table, queryInfo, mainDbTable, schemaObj, mainTableExistInFilter, mainTableInColumn);
            selectiveQuery.addCustomJoin(joinSqlQuery);
        }
        List<Condition> cndtnList = getAdvanceWhereCondition(queryInfo, tempColTableMap, mainDbTable);
        if (cndtnList.size() == 1) {

            selectiveQuery.addCondition(cndtnList.get(0));
        } else {
            ComboCondition cmbCndtn2 = new ComboCondition(ComboCondition.Op.AND);
            for (Condition condition : cndtnList) {
                cmbCndtn2.addCondition(condition);

            }
            selectiveQuery.addCondition(cmbCndtn2);

        }

        selectiveQuery.addCustomOrderings(queryInfo.getAggregationLevel());
        // Grouping is qualified with t0 because more than one joined table holds the level column;
        // in this fresh spec the main table is added first.
        selectiveQuery.addCustomGroupings("t0." + queryInfo.getAggregationLevel());
        query = selectiveQuery.toString();

        //Remove extra quotes
        query = query.replace("'DATEADD", "DATEADD");
        query = query.replace("GETDATE())'", "GETDATE())");
        query = query.replace("'GETDATE()'", "GETDATE()");
        return query;
    }

    /**
     * Renders an ungrouped DISTINCT TOP 1000 select of the selected columns with the AND of the
     * plain filter conditions, ordered by the aggregation level. When a target is named, its
     * "expression AS name" column is spliced in before FROM. The passed SelectQuery is filled in
     * place, so the caller's instance ends up holding the columns and conditions.
     */
    private String getSelectQueryWithoutGrouping(QueryDto queryInfo, SelectQuery selectiveQuery) {
        String query = null;
        List<Condition> cndtnList = getWhereCondition(queryInfo);
        for (int i = 0; i < queryInfo.getSelectedColumns().size(); i++) {
            selectiveQuery.addColumns(queryInfo.getDbTable().findColumn(queryInfo.getSelectedColumns().get(i))).validate();
        }
        if (cndtnList.size() == 1) {

            selectiveQuery.addCondition(cndtnList.get(0));
        } else {
            ComboCondition cmbCndtn2 = new ComboCondition(ComboCondition.Op.AND);
            for (Condition condition : cndtnList) {
                cmbCndtn2.addCondition(condition);

            }
            selectiveQuery.addCondition(cmbCndtn2);
        }
        // Ordering uses the aggregation level even though nothing is grouped, so that column name
        // must be resolvable in the query.
        selectiveQuery.addCustomOrderings(queryInfo.getAggregationLevel());
        query = selectiveQuery.toString();
        query = query.replace("SELECT", "SELECT DISTINCT TOP 1000 ");
        //Remove extra quotes
        query = query.replace("'DATEADD", "DATEADD");
        query = query.replace("GETDATE())'", "GETDATE())");
        query = query.replace("'GETDATE()'", "GETDATE()");


        if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
            String finalExp = valueExpression(queryInfo).toString();
            query = query.replace("FROM", ", " + finalExp + " FROM ");

        }
        return query;
    }

    /**
     * Renders a single-table select grouped and ordered by the unqualified aggregation level,
     * filtered by the plain conditions. Both calls in this class come from branches where the
     * aggregation variable is set, so the selected columns are skipped and only the level and
     * aggregate already on selectiveQuery are selected.
     */
    private String getAdvancedSelectQuery(QueryDto queryInfo, SelectQuery selectiveQuery) {
        String query = null;
        List<Condition> cndtnList = getWhereCondition(queryInfo);
        if (cndtnList.size() == 1) {
            selectiveQuery.addCondition(cndtnList.get(0));
        } else {
            ComboCondition cmbCndtn2 = new ComboCondition(ComboCondition.Op.AND);
            for (Condition condition : cndtnList) {
                cmbCndtn2.addCondition(condition);
            }
            selectiveQuery.addCondition(cmbCndtn2);
        }
        if (null == queryInfo.getAggregationVariable()) {
            for (int i = 0; i < queryInfo.getSelectedColumns().size(); i++) {
                selectiveQuery.addColumns(queryInfo.getDbTable().findColumn(queryInfo.getSelectedColumns().get(i))).validate();
            }
        }
        selectiveQuery.addCustomGroupings(queryInfo.getAggregationLevel());
        selectiveQuery.addCustomOrderings(queryInfo.getAggregationLevel());
        query = selectiveQuery.toString();

        //Remove extra quotes
        query = query.replace("'DATEADD", "DATEADD");
        query = query.replace("GETDATE())'", "GETDATE())");
        query = query.replace("'GETDATE()'", "GETDATE()");

        return query;
    }

    /**
     * Builds the aggregate expression text for an aggregation variable. The aggregate column is
     * added with a SQL type that follows the variable's type, then wrapped in SUM, COUNT, AVG, MIN
     * or MAX. NA returns the column itself, looked up by name. The result is always wrapped in
     * parentheses; for SUM over "amount" on a table aliased t0 it would read "(SUM(t0.amount))".
     */
    private String getAggFunctionExpression(AggregationVariable aggVar, DbTable dbTable) {
        DbColumn col = null;
        Object finalFunction = null;
        StringBuilder sb = new StringBuilder();

        if (aggVar.getType() == AggregationVariable.AggVariableType.CONTINUOUS) {
            col = dbTable.addColumn(valueExpressionForAgg(aggVar), Types.INTEGER, 250);
        } else if (aggVar.getType() == AggregationVariable.AggVariableType.DISCRETE) {
            col = dbTable.addColumn(valueExpressionForAgg(aggVar), Types.CHAR, 250);
        } else if (aggVar.getType() == AggregationVariable.AggVariableType.DATE) {
            col = dbTable.addColumn(valueExpressionForAgg(aggVar), Types.DATE, 250);
        }
        switch (aggVar.getAggregateFunction()) {
            case SUM:
                finalFunction = FunctionCall.sum().addColumnParams(col);
                break;
            case COUNT:
                finalFunction = FunctionCall.count().addColumnParams(col);
                break;
            case AVG:
                finalFunction = FunctionCall.avg().addColumnParams(col);
                break;
            case MIN:
                finalFunction = FunctionCall.min().addColumnParams(col);
                break;
            case MAX:
                finalFunction = FunctionCall.max().addColumnParams(col);
                break;
            case NA:
                // NA looks the column up instead of adding it, so it must already exist on the
                // table.
                finalFunction = dbTable.findColumn(aggVar.getAggregateColumn());
                break;

            default:
                break;

        }

        // The parentheses keep the text intact when it is later used as a column name; the callers
        // then strip the "t0." the builder puts in front of the opening bracket.
        sb.append("(");
        sb.append(finalFunction);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns the aggregate column's name, or an empty string when none is set.
     */
    private String valueExpressionForAgg(AggregationVariable aggVariables) {
        StringBuilder overAllExpression = new StringBuilder();
        if (null != aggVariables.getAggregateColumn()) {
            overAllExpression.append(aggVariables.getAggregateColumn());
        }

        return overAllExpression.toString();
    }


    /**
     * Returns true when any filter variable's name, or the first or second right-hand value of any
     * of its criteria, contains "(temp)". Criteria with empty right-hand lists and null values are
     * skipped. All variables are scanned even after a match.
     */
    public boolean checkFilterVariableForTemp(QueryDto queryInfo) {
        boolean rhsFlag0 = false;
        boolean rhsFlag1 = false;
        boolean nameFlag = false;
        for (FilterVariable vr : queryInfo.getFilterVariables()) {
            String name = vr.getName();
            List<Criteria> crList = vr.getCriterias();
            for (Criteria cr : crList) {
                if (cr.getRhsVariable().size() > 0) {
                    if (cr.getRhsVariable().get(0) != null && cr.getRhsVariable().get(0).contains("(temp)")) {
                        rhsFlag0 = true;
                    }
                    if (cr.getRhsVariable().size() > 1) {
                        if (cr.getRhsVariable().get(1) != null && cr.getRhsVariable().get(1).contains("(temp)")) {
                            rhsFlag1 = true;
                        }
                    }
                }

            }
            if (name != null && name.contains("(temp)")) {
                nameFlag = true;
            }
        }

        if (rhsFlag0 || rhsFlag1 || nameFlag) {
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first selected column whose name contains "(temp)"; a null list or no
     * match returns false.
     */
    public boolean checkColumnListForTemp(QueryDto queryInfo) {
        int count = 0;
        if (null != queryInfo.getSelectedColumns()) {
            for (String column : queryInfo.getSelectedColumns()) {
                String name = column;
                if (name != null && name.contains("(temp)")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Builds the join-based select for advanced rules that use "#" tables: main table plus one
     * table per temporary column, with temp columns read from their own table and others from the
     * DTO's table. Filters come from getAdvanceWhereCondition, then DISTINCT TOP 1000 and ORDER BY
     * aggregation level are applied. A named target adds its expression and a SELECT ... INTO a
     * "#" table, and the execute, override, append, test, select and cddSelect flags add drop,
     * create, insert and read-back statements. At least one temporary column is required.
     */
    public ExecuteQueryDto generateAdvanceTestJoinQuery(QueryDto queryInfo, String dbName) {
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        String sqlQuery = null;
        String finalExp = null;
        String joinSqlQuery = null;
        String targetVariable = null;
        SelectQuery selectiveQuery = new SelectQuery();
        DbSpec specficationObj = new DbSpec();
        DbSchema schemaObj = specficationObj.addSchema(queryInfo.getSchemaNameAbsolute());
        //create table object in specification of database
        DbTable mainDbTable = createMainDbTable(queryInfo, dbName, schemaObj);
        //Create temp table obejt in specification of database
        HashMap<String, DbTable> tempColTableMap = createTableForTempVar(queryInfo, schemaObj, dbName);
        List<Condition> joinCndtnListEq = new ArrayList<>();
        DbColumn col[] = new DbColumn[1];
        DbColumn col2[] = new DbColumn[1];
        List<DbTable> table = new ArrayList<>(tempColTableMap.values());
        col[0] = mainDbTable.findColumn(queryInfo.getAggregationLevel());
        col2[0] = table.get(0).findColumn(queryInfo.getAggregationLevel());
        if (table.size() == 1) {
            selectiveQuery.addJoin(SelectQuery.JoinType.INNER, mainDbTable, table.get(0), mainDbTable.findColumn(queryInfo.getAggregationLevel()), table.get(0).findColumn(queryInfo.getAggregationLevel()));

        } else {
            boolean mainTableExistInFilter = checkFilterVariableForMainTable(queryInfo);
            boolean mainTableInColumn = checkColumnListForMainTable(queryInfo);
            joinSqlQuery = createQueryForeMultiTables(table, queryInfo, mainDbTable, schemaObj, mainTableExistInFilter, mainTableInColumn);
            selectiveQuery.addCustomJoin(joinSqlQuery);
        }
        for (int i = 0; i < queryInfo.getSelectedColumns().size(); i++) {
            String columnName = queryInfo.getSelectedColumns().get(i);
            // Selected columns are matched against the temp map's keys, which keep the "(temp)"
            // suffix; a match is read from the temp table under the stripped name, e.g.
            // "score(temp)" becomes column score of its "#" table.
            if (tempColTableMap.containsKey(columnName)) {
                String Column1 = queryInfo.getSelectedColumns().get(i).replace("(temp)", "");
                selectiveQuery.addColumns(tempColTableMap.get(columnName).findColumn(Column1));
            } else {
                selectiveQuery.addColumns(queryInfo.getDbTable().findColumn(queryInfo.getSelectedColumns().get(i)));
            }
        }
        List<Condition> cndtnList = getAdvanceWhereCondition(queryInfo, tempColTableMap, mainDbTable);
        if (cndtnList.size() == 1) {

            selectiveQuery.addCondition(cndtnList.get(0));
        } else {
            ComboCondition cmbCndtn2 = new ComboCondition(ComboCondition.Op.AND);
            for (Condition condition : cndtnList) {
                cmbCndtn2.addCondition(condition);

            }
            selectiveQuery.addCondition(cmbCndtn2);

        }
        selectiveQuery.addCustomOrderings(queryInfo.getAggregationLevel());
        sqlQuery = selectiveQuery.toString();
        // The full select is kept in sqlQuery without the target expression; the override and
        // append statements below are built from this version.
        sqlQuery = sqlQuery.replace("SELECT", "SELECT DISTINCT TOP 1000 ");

        //Remove extra quotes
        sqlQuery = sqlQuery.replace("'DATEADD", "DATEADD");
        sqlQuery = sqlQuery.replace("GETDATE())'", "GETDATE())");
        sqlQuery = sqlQuery.replace("'GETDATE()'", "GETDATE()");


        if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
            targetVariable = queryInfo.getTargetVariable().getName();
            if (targetVariable.contains("(temp)")) {
                targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                queryInfo.setTempTables("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
            }
            targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
            // valueExpressionForAdvance returns a String from toString(), so finalExp is non-null
            // whenever a target is named, and the SELECT ... INTO below is always built in that
            // case.
            finalExp = valueExpressionForAdvance(queryInfo, tempColTableMap).toString();
            if (null != finalExp) {
                String sql = sqlQuery.replace("FROM", ", " + finalExp + " FROM ");
                sql = sql.replace("FROM", "into " + schemaObj + ".#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId() + " FROM ");
                executeQueryDto.setUpdateQuery(sql);
                executeQueryDto.setTempTableName("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                // For cddSelect runs the rows are read back from the "#" table, and
                // getSegmentFilter supplies the first value of the second filter variable as the
                // segment filter.
                if(queryInfo.isCddSelect()){
                    String filterVariable = getSegmentFilter(queryInfo);
                    executeQueryDto.setSegmentFilter(filterVariable);
                    executeQueryDto.setSelectQuery("SELECT * FROM " + schemaObj + ".#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                }
                // Override during execution drops the dataset and recreates it by SELECT ... INTO
                // from the query without the target expression.
                if (queryInfo.isOverride() && queryInfo.isExecute()) {
                    String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
                    String dropQuery = "drop table " + schema + "." + queryInfo.getDataSetName();
                    executeQueryDto.setDropQuery(dropQuery);
                    executeQueryDto.setCreateQuery(sqlQuery.replace("FROM", "INTO " + schema + "." + queryInfo.getDataSetName() + " FROM "));
                }
                queryInfo.setTempTables("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());

            }

            // Append during execution inserts into the dataset. "SELECT DISTINCT TOP 1000" is
            // replaced by a plain SELECT so every matching row is inserted. When both override and
            // append are set, this create query is the one kept.
            if (queryInfo.isAppend() && queryInfo.isExecute()) {
                String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
                executeQueryDto.setCreateQuery("INSERT INTO " + schema + "." + queryInfo.getDataSetName() + " " + sqlQuery.replace("SELECT DISTINCT TOP 1000", " SELECT "));
            }

        }

        // Test and select runs show the join query, or the "#" table's contents when a target
        // expression was materialised.
        if (queryInfo.isTestNode() || queryInfo.isSelect()) {
            executeQueryDto.setSelectQuery(sqlQuery);
            if (null != finalExp) {
                targetVariable = queryInfo.getTargetVariable().getName();
                if (targetVariable.contains("(temp)")) {
                    targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                    queryInfo.setTempTables("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                }
                targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                executeQueryDto.setSelectQuery("SELECT * FROM  " + schemaObj + ".#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
            }

        }

        // These two blocks handle override and append when no target variable exists, using the
        // join query as it stands.
        if (queryInfo.isOverride() && queryInfo.isExecute() && null==queryInfo.getTargetVariable()) {
            String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
            String dropQuery = "drop table " + schema + "." + queryInfo.getDataSetName();
            executeQueryDto.setDropQuery(dropQuery);
            executeQueryDto.setCreateQuery(sqlQuery.replace("FROM", " INTO " + schema + "." + queryInfo.getDataSetName() + " FROM"));
        }

        if (queryInfo.isAppend() && queryInfo.isExecute() && null==queryInfo.getTargetVariable()) {
            String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
            executeQueryDto.setCreateQuery("INSERT INTO " + schema + "." + queryInfo.getDataSetName() + " " + sqlQuery.replace("SELECT DISTINCT TOP 1000", " SELECT "));
        }

        return executeQueryDto;
    }

    /**
     * Returns an empty string when there are fewer than two filter variables or when the second
     * has no criterion with a non-null first right-hand value.
     */
    private String getSegmentFilter(QueryDto queryInfo) {
        String variable = "";
        boolean loopFlag = true;
        // Skips the first filter variable and looks only at the second one
        outerloop:
        for (FilterVariable vr : queryInfo.getFilterVariables()) {
            List<Criteria> crList = vr.getCriterias();
            if(loopFlag){
                loopFlag=false;continue;
            }
            for (Criteria cr : crList) {
                if (cr.getRhsVariable().size() > 0) {
                    if (cr.getRhsVariable().get(0) != null) {
                        variable = cr.getRhsVariable().get(0);
                        break outerloop;
                    }
                }
            }
            // Leaves after the second variable even when none of its criteria had a value, so
            // later variables are never read.
            break;
        }
        return variable;

    }

    /**
     * Builds "expression AS name" for advanced targets. With additional expressions, non-discrete
     * expressions get each target-definition column prefixed with the alias of its "#" table (with
     * "(temp)" removed) or of the DTO's table. Without additional expressions, the generated
     * expression is used as a constant, quoted when discrete. The "(temp)" marker is removed from
     * the alias name, and an empty string is returned when no expression was generated.
     */
    private Object valueExpressionForAdvance(QueryDto dto, HashMap<String, DbTable> tempColTableMap) {
        StringBuilder overAllExpression = new StringBuilder();

        if (null != dto.getTargetVariable().getAdditionalExps() && !dto.getTargetVariable().getAdditionalExps().isEmpty()) {
            if (null != dto.getTargetVariable().getGeneratedExp()) {
                String exp = dto.getTargetVariable().getGeneratedExp();

                if (dto.getTargetVariable().getType().toString().equalsIgnoreCase("DISCRETE")) {
                    exp = "'" + exp + "'";
                } else {
                    // For example, with "score(temp)" mapped to a table aliased t1 and main alias
                    // t0, "score(temp)+amount" becomes "t1.score+t0.amount".
                    for (String col : dto.getTargetVariable().getTargetDefColumns()) {
                        if (tempColTableMap.containsKey(col)) {
                            String column = col.replace("(temp)", "");
                            String alias = tempColTableMap.get(col).getAlias();
                            column = alias + "." + column;
                            exp = exp.replace(col, column);
                        } else {
                            String col1 = dto.getDbTable().getAlias() + "." + col;
                            exp = exp.replace(col, col1);
                        }


                    }

                }
                if(dto.getTargetVariable()!=null && dto.getTargetVariable().getName().contains("(temp)")){
                    String targetVariable = dto.getTargetVariable().getName().replace("(temp)", "");
                    overAllExpression = overAllExpression.append(exp + " AS ").append(targetVariable);
                }else{
                    overAllExpression = overAllExpression.append(exp+ " AS ").append(dto.getTargetVariable().getName());
                }

            }
        } else {
            if (null != dto.getTargetVariable().getGeneratedExp()){
                String constant = null;
                if (dto.getTargetVariable().getType().toString().equalsIgnoreCase("DISCRETE")) {
                    constant = "'" + dto.getTargetVariable().getGeneratedExp() + "'";
                }
                else {constant = dto.getTargetVariable().getGeneratedExp();}
                if (dto.getTargetVariable().getName().contains("(temp)")) {
                    String targetVariable = dto.getTargetVariable().getName().replace("(temp)", "");
                    overAllExpression = overAllExpression.append(constant + " AS ").append(targetVariable);
                } else {
                    overAllExpression.append(constant + " AS " + dto.getTargetVariable().getName());
                }

            }

        }
        logger.info(overAllExpression.toString());
        return overAllExpression.toString();
    }

    /**
     * Produces one condition per filter variable, with each variable's criteria joined by AND.
     * Variables whose name is a key of the temp map are evaluated against their "#" table, all
     * others against the main table. A variable whose criteria yield nothing contributes a null
     * entry.
     */
    private List<Condition> getAdvanceWhereCondition(QueryDto queryInfo, HashMap<String, DbTable> tempColTableMap, DbTable mainDbTable) {
        List<Condition> cndtnList = new ArrayList<>();
        for (FilterVariable vr : queryInfo.getFilterVariables()) {
            String name = vr.getName();
            if (tempColTableMap.containsKey(name)) {
                cndtnList.add(tempColWhereCondition(queryInfo, tempColTableMap, mainDbTable, vr));
            } else {
                cndtnList.add(mainColWhereCondition(queryInfo, tempColTableMap, mainDbTable, vr));
            }
        }
        return cndtnList;
    }


    /**
     * Builds the AND of all criteria for a filter variable that lives on the main table. Filter
     * columns are added to queryInfo's own DbTable, not to mainDbTable. mainDbTable is only passed
     * on as the table for right-hand columns that are not temporary.
     */
    private Condition mainColWhereCondition(QueryDto queryInfo, HashMap<String, DbTable> tempColTableMap, DbTable mainDbTable, FilterVariable vr) {
        DbTable dbTable = mainDbTable;
        DbColumn col = null;
        Condition conditions = null;
        String name = vr.getName();
        dbTable = queryInfo.getDbTable();
        FilterVariable.VariableType type = vr.getType();
        List<Criteria> crList = vr.getCriterias();
        for (Criteria cr : crList) {
            // Same column typing as getWhereCondition: INTEGER, CHAR or DATE by variable type,
            // each with size 250.
            if (preProcessor(cr)) {
                if (type == FilterVariable.VariableType.CONTINUOUS) {
                    col = dbTable.addColumn(name, Types.INTEGER, 250);
                } else if (type == FilterVariable.VariableType.DISCRETE) {
                    col = dbTable.addColumn(name, Types.CHAR, 250);
                } else if (type == FilterVariable.VariableType.DATE) {
                    col = dbTable.addColumn(name, Types.DATE, 250);
                }
            }
            if (cr.getRhsVariable().size() > 0) {
                if (cr.getRhsVariable().get(0) == null) {
                    conditions = and(conditions, UnaryCondition.isNull(col));
                } else if (type == FilterVariable.VariableType.DATE) {
                    conditions = and(conditions, mainDateFilters(cr, dbTable, type, col, tempColTableMap));
                } else {
                    conditions = and(conditions, mainVariableFilters(cr, dbTable, name, col, tempColTableMap, mainDbTable, type));
                }

            }
            // The moving-period condition is added to the same AND chain as the criterion's
            // comparison.
            if (null != cr.getMovingPeriod()) {
                conditions = and(conditions, getMovingExp(type, dbTable, name, cr));
            }

        }
        return conditions;
    }

    /**
     * Picks the comparison form for a non-date criterion: COLUMN_VALUE compares columns, BOTH
     * compares a literal and a column, and FIXED_VALUE or a missing type compares literals. Any
     * other right-hand type returns null.
     */
    private Condition mainVariableFilters(Criteria cr, DbTable dbTable, String name, DbColumn col, HashMap<String, DbTable> tempColTableMap, DbTable mainDbTable, FilterVariable.VariableType type) {
        Condition cndtn = null;
        if (null != cr.getRhsVariableType() && !cr.getRhsVariableType().equalsIgnoreCase("FIXED_VALUE")) {
            if (cr.getRhsVariableType().equalsIgnoreCase("COLUMN_VALUE")) {
                cndtn = columnValueInFilters(tempColTableMap, cr, dbTable, mainDbTable, type, name);
            } else if (cr.getRhsVariableType().equalsIgnoreCase("BOTH")) {
                cndtn = bothInFilters(tempColTableMap, cr, dbTable, mainDbTable, type, name);
            }
        } else {
            cndtn = getExp(cr,col,type);
        }
        return cndtn;
    }

    /**
     * Resolves the second right-hand value to a column in its "#" table when it is a temp key,
     * otherwise in the main table, and keeps the first value as a literal. Only BETWEEN produces a
     * condition. Both lookups strip "(temp)", and the left side is looked up in the given table by
     * the stripped filter name.
     */
    private Condition bothInFilters(HashMap<String, DbTable> tempColTableMap, Criteria cr,DbTable dbTable, DbTable mainDbTable, FilterVariable.VariableType type, String name) {
        DbTable dbTableRhs1=null;
        Condition cndtn=null;
        if(tempColTableMap.containsKey(cr.getRhsVariable().get(1))){
            dbTableRhs1=tempColTableMap.get(cr.getRhsVariable().get(1));
        }else {
            dbTableRhs1=mainDbTable;
        }
        cndtn = getValueAndColumnExp(cr,cr.getRhsVariable().get(0) , dbTableRhs1.findColumn(cr.getRhsVariable().get(1).replace("(temp)","")), dbTable.findColumn(name.replace("(temp)","")), type);
        return cndtn;
    }

    /**
     * Resolves each right-hand value to a column in its "#" table or the main table, then compares
     * the filter column with them. The second column is used only by BETWEEN. An empty right-hand
     * list returns null.
     */
    private Condition columnValueInFilters(HashMap<String, DbTable> tempColTableMap, Criteria cr, DbTable dbTable, DbTable mainDbTable, FilterVariable.VariableType type, String name) {
        DbTable dbTableRhs0=null;
        DbTable dbTableRhs1=null;
        DbColumn rhsVariable1=null;
        Condition cndtn = null;
        if(cr.getRhsVariable().size()>0){
            if(tempColTableMap.containsKey(cr.getRhsVariable().get(0))){
                dbTableRhs0=tempColTableMap.get(cr.getRhsVariable().get(0));
            }else {
                dbTableRhs0=mainDbTable;
            }
            if(cr.getRhsVariable().size()>1){
                if(tempColTableMap.containsKey(cr.getRhsVariable().get(1))){
                    dbTableRhs1=tempColTableMap.get(cr.getRhsVariable().get(1));
                    rhsVariable1 = dbTableRhs1.findColumn(cr.getRhsVariable().get(1).replace("(temp)",""));
                }else {
                    dbTableRhs1=mainDbTable;
                    rhsVariable1 = dbTableRhs1.findColumn(cr.getRhsVariable().get(1).replace("(temp)",""));
                }
            }
            cndtn = getColumnColumnExp(cr, dbTableRhs0.findColumn(cr.getRhsVariable().get(0).replace("(temp)","")), rhsVariable1, dbTable.findColumn(name.replace("(temp)","")),type);
        }
        return cndtn;
    }

    /**
     * Date comparison for main-table filters. Values that do not parse as timestamps are columns,
     * taken from their "#" table when they are temp keys and otherwise added to the main table as
     * DATE columns. A non-timestamp first value gives a column-to-column comparison; a timestamp
     * first value with a column second value gives BETWEEN; otherwise literals are compared.
     */
    private Condition mainDateFilters(Criteria cr, DbTable dbTable, FilterVariable.VariableType type, DbColumn col, HashMap<String, DbTable> tempColTableMap) {
        DbColumn rhsVariable1=null;
        DbColumn rhsVariable=null;
        boolean invalidDate = false;
        boolean invalidDate2 = false;
        Condition cndtn=null;
        DbTable dbTableRhs0 = null;
        DbTable dbTableRhs1=null;
        invalidDate = checkDateType(cr.getRhsVariable().get(0));
        if (cr.getRhsVariable().size() > 1) {
            invalidDate2 = checkDateType(cr.getRhsVariable().get(1));
        }
        if (invalidDate) {
            if (tempColTableMap.containsKey(cr.getRhsVariable().get(0))) {
                dbTableRhs0 = tempColTableMap.get(cr.getRhsVariable().get(0));
                rhsVariable = dbTableRhs0.findColumn(cr.getRhsVariable().get(0).replace("(temp)", ""));
            } else {
                rhsVariable = dbTable.addColumn(cr.getRhsVariable().get(0), Types.DATE, 250);
            }
            if (cr.getRhsVariable().size() > 1) {
                if (tempColTableMap.containsKey(cr.getRhsVariable().get(1))) {
                    dbTableRhs1 = tempColTableMap.get(cr.getRhsVariable().get(1));
                    rhsVariable1 = dbTableRhs1.findColumn(cr.getRhsVariable().get(1).replace("(temp)", ""));
                } else {
                    rhsVariable1 = dbTable.addColumn(cr.getRhsVariable().get(1), Types.DATE, 250);
                }
            }
            cndtn  = getColumnColumnExp(cr, rhsVariable, rhsVariable1, col, type);
        } else if (!invalidDate && invalidDate2) {
            if (tempColTableMap.containsKey(cr.getRhsVariable().get(1))) {
                dbTableRhs1 = tempColTableMap.get(cr.getRhsVariable().get(1));
                rhsVariable1 = dbTableRhs1.findColumn(cr.getRhsVariable().get(1).replace("(temp)", ""));
            } else {
                rhsVariable1 = dbTable.addColumn(cr.getRhsVariable().get(1), Types.DATE, 250);
            }
            cndtn  = getValueAndColumnExp(cr, cr.getRhsVariable().get(0), rhsVariable1, col, type);
        } else {
            cndtn = getExp(cr, col, type);
        }
        return cndtn;
    }

    /**
     * Builds the AND of all criteria for a filter variable stored in a "#" table. Columns are
     * looked up there by the name with "(temp)" removed, so the table from createTableForTempVar
     * must hold that column.
     */
    private Condition tempColWhereCondition(QueryDto queryInfo, HashMap<String, DbTable> tempColTableMap, DbTable mainDbTable, FilterVariable vr) {
        Condition cndtn = null;
        String name = vr.getName();
        DbTable dbTable = tempColTableMap.get(name);
        FilterVariable.VariableType type = vr.getType();
        List<Criteria> crList = vr.getCriterias();
        DbColumn col = null;
        for (Criteria cr : crList) {
            if (cr.getRhsVariable().size() > 0) {
                if (cr.getRhsVariable().get(0) == null) {
                    cndtn = and(cndtn, UnaryCondition.isNull(dbTable.findColumn(name.replace("(temp)", ""))));
                } else if(type==FilterVariable.VariableType.DATE){
                    cndtn = and(cndtn, tempDateFilters(cr, tempColTableMap, mainDbTable, name, type));
                } else{
                    cndtn = and(cndtn, tempVariableFilters(cr, tempColTableMap, mainDbTable, name, type));
                }
            }
            if (null != cr.getMovingPeriod()) {
                cndtn = and(cndtn, getMovingExp(type, dbTable, name, cr));

            }
        }
        return cndtn;
    }

    /** The conditions of one filter variable's criteria, joined with AND; the first one alone. */
    private Condition and(Condition conditions, Condition condition) {
        // Conditions nest to the left, so three criteria give ((c1 AND c2) AND c3).
        return null == conditions ? condition : ComboCondition.and(conditions, condition);
    }

    /**
     * Builds a "column after a moving start" condition. For DATE variables, a "(temp)" name is
     * looked up in the given table and any other name is added as a DATE column; for other types
     * the column stays null. The period names map to DATEADD/GETDATE text, e.g. "lastTwoMonth"
     * gives "DATEADD(month, -2, GETDATE())". An unrecognised period leaves the bound as an empty
     * string.
     */
    private Condition getMovingExp(FilterVariable.VariableType type, DbTable dbTable, String name, Criteria cr) {
        DbColumn col =null;
        Condition cndtn=null;
        if (type == FilterVariable.VariableType.DATE) {
            if(name.contains("(temp)")){
                col=dbTable.findColumn(name.replace("(temp)", ""));
            }else {
                col = dbTable.addColumn(name, Types.DATE, 250);
            }
        }

        String period = cr.getMovingPeriod();
        String days = "";
        // Period names are matched ignoring case, so "LASTONEMONTH" also selects one month back.
        if (period.equalsIgnoreCase("lastOneMonth")) {
            days = "DATEADD(month, -1, GETDATE())";
        } else if (period.equalsIgnoreCase("lastTwoMonth")) {
            days = "DATEADD(month, -2, GETDATE())";
        } else if (period.equalsIgnoreCase("lastSixMonth")) {
            days = "DATEADD(month, -6, GETDATE())";
        } else if (period.equalsIgnoreCase("today")) {
            days = "GETDATE()";
        }

        cndtn = getMovingPeriodExp(days, col);
        return cndtn;
    }

    /**
     * Same choice of comparison form as mainVariableFilters, but the left column comes from the
     * variable's "#" table, looked up by the stripped name in the fixed-value case.
     */
    private Condition tempVariableFilters(Criteria cr, HashMap<String, DbTable> tempColTableMap, DbTable mainDbTable, String name, FilterVariable.VariableType type) {
        Condition cndtn=null;
        DbTable dbTable = tempColTableMap.get(name);
        if (null != cr.getRhsVariableType() && !cr.getRhsVariableType().equalsIgnoreCase("FIXED_VALUE")) {
            if (cr.getRhsVariableType().equalsIgnoreCase("COLUMN_VALUE")) {
                cndtn = columnValueInFilters(tempColTableMap, cr, dbTable, mainDbTable, type, name);
            } else if (cr.getRhsVariableType().equalsIgnoreCase("BOTH")) {
                cndtn = bothInFilters(tempColTableMap, cr, dbTable, mainDbTable, type, name);
            }
        } else {
            name = name.replace("(temp)", "");
            cndtn = getExp(cr, dbTable.findColumn(name), type);
        }
        return cndtn;
    }

    /**
     * Date comparison for a filter stored in a "#" table. Right-hand columns are looked up, not
     * added, in their "#" table or in the main table. As in mainDateFilters, which of the two
     * values parse as timestamps decides between column-to-column, BETWEEN with a literal lower
     * bound, and literal comparison.
     */
    private Condition tempDateFilters(Criteria cr, HashMap<String, DbTable> tempColTableMap, DbTable mainDbTable, String name, FilterVariable.VariableType type) {
        DbColumn col = null;
        DbTable dbTableRhs0=null;
        DbTable dbTableRhs1=null;
        DbColumn rhsVariable=null;
        boolean invalidDate = false;
        boolean invalidDate2 = false;
        DbColumn rhsVariable1=null;
        Condition cndtn=null;

        DbTable dbTable = tempColTableMap.get(name);
        invalidDate = checkDateType(cr.getRhsVariable().get(0));
        if (cr.getRhsVariable().size() > 1) {
            invalidDate2 = checkDateType(cr.getRhsVariable().get(1));
        }
        if (invalidDate) {
            if (tempColTableMap.containsKey(cr.getRhsVariable().get(0))) {
                dbTableRhs0 = tempColTableMap.get(cr.getRhsVariable().get(0));
                rhsVariable = dbTableRhs0.findColumn(cr.getRhsVariable().get(0).replace("(temp)", ""));
            } else {
                dbTableRhs0 = mainDbTable;
                rhsVariable = dbTableRhs0.findColumn(cr.getRhsVariable().get(0));
            }
            if (cr.getRhsVariable().size() > 1) {
                if (tempColTableMap.containsKey(cr.getRhsVariable().get(1))) {
                    dbTableRhs1 = tempColTableMap.get(cr.getRhsVariable().get(1));
                    rhsVariable1 = dbTableRhs1.findColumn(cr.getRhsVariable().get(1).replace("(temp)", ""));
                } else {
                    dbTableRhs1 = mainDbTable;
                    rhsVariable1 = dbTableRhs1.findColumn(cr.getRhsVariable().get(1));
                }
            }
            col = dbTable.findColumn(name.replace("(temp)", ""));
            cndtn  = getColumnColumnExp(cr, rhsVariable, rhsVariable1, col,
                    type);
        } else if (!invalidDate && invalidDate2) {
            if (tempColTableMap.containsKey(cr.getRhsVariable().get(1))) {
                dbTableRhs1 = tempColTableMap.get(cr.getRhsVariable().get(1));
                rhsVariable1 = dbTableRhs1.findColumn(cr.getRhsVariable().get(1));
            } else {
                dbTableRhs1 = mainDbTable;
                rhsVariable1 = dbTableRhs1.findColumn(cr.getRhsVariable().get(1));
            }
            col = dbTable.findColumn(name.replace("(temp)", ""));
            cndtn  = getValueAndColumnExp(cr, cr.getRhsVariable().get(0),
                    rhsVariable1, col, type);
        } else {
            cndtn = getExp(cr, dbTable.findColumn(name.replace("(temp)", "")), type);
        }
        return cndtn;
    }

    /**
     * Returns true when the value is not an ISO-style UTC timestamp with milliseconds, such as
     * four-digit year, "T", time with ".SSS" and a trailing "Z". Strict parsing rejects
     * out-of-range fields instead of rolling them over. A new formatter is created per call
     * because SimpleDateFormat is not thread-safe. The value is trimmed first.
     */
    private boolean checkDateType(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(date.trim());
            return false;
        } catch (ParseException pe) {
            return true;
        }
    }

    /**
     * Compares the filter column with one right-hand column, or with two for BETWEEN. IN and NOT
     * IN are not handled here, and any other operator returns null.
     */
    private Condition getColumnColumnExp(Criteria cr, DbColumn rhsVariable, DbColumn rhsVariable1, DbColumn col, FilterVariable.VariableType type) {

        Condition cndtn = null;

        switch (cr.getOperator()) {
            case "=":
                cndtn = BinaryCondition.equalTo(col, rhsVariable);
                break;
            case "!=":
                cndtn = BinaryCondition.notEqualTo(col, rhsVariable);
                break;
            case ">":
                cndtn = BinaryCondition.greaterThan(col, rhsVariable);
                break;
            case ">=":
                cndtn = BinaryCondition.greaterThanOrEq(col, rhsVariable);
                break;
            case "<":
                cndtn = BinaryCondition.lessThan(col, rhsVariable);
                break;
            case "<=":
                cndtn = BinaryCondition.lessThanOrEq(col, rhsVariable);
                break;
            case "BETWEEN":
                cndtn = new BetweenCondition(col, rhsVariable, rhsVariable1);
                break;
            default:
                break;
        }

        return cndtn;

    }

    /**
     * Creates one "#" table per temporary column in the given schema, named "#" + mapped name +
     * "_" + main table + "_" + parent rule id, e.g. "#score_orders_7". Each table gets the
     * aggregation-level column and the temp column without "(temp)". The returned map keeps the
     * original "(temp)" names as keys, so lookups elsewhere must use the suffixed names.
     */
    private HashMap<String, DbTable> createTableForTempVar(QueryDto queryInfo, DbSchema schemaObj2, String dbName) {
        String aggregationLevel = queryInfo.getAggregationLevel();
        String mainTable = queryInfo.getTableName();
        HashMap<String, String> tempcolumns = queryInfo.getTemporaryColumns();
        HashMap<String, DbTable> dbTab = new HashMap<>();
        DbTable table = null;
        for (String tempCol : tempcolumns.keySet()) {
            table = schemaObj2.addTable("#" + tempcolumns.get(tempCol) + "_" + mainTable + "_" + queryInfo.getParentRuleId());
            createDbColumn(aggregationLevel, table);
            createDbColumn(tempCol.replace("(temp)", ""), table);
            dbTab.put(tempCol, table);
        }
        return dbTab;
    }


    /**
     * Adds the main table to the given schema. It adds columns for the non-temporary selected
     * columns and for the non-temporary first and second right-hand values of every criterion, so
     * column-valued filters can be found by name. When the selection is null or empty, no columns
     * at all are added, criteria included.
     */
    public DbTable createMainDbTable(QueryDto queryInfo, String dbName, DbSchema schemaObj) {
        DbTable table;

        table = schemaObj.addTable(queryInfo.getTableName());
        if (null != queryInfo.getSelectedColumns() && !queryInfo.getSelectedColumns().isEmpty()) {
            for (String col : queryInfo.getSelectedColumns()) {
                if (col != null && !col.contains("(temp)")) {
                    createDbColumn(col, table);//Create columns for table
                }

            }
            // add columns from criteria
            if (null != queryInfo.getFilterVariables() && !queryInfo.getFilterVariables().isEmpty()) {
                for (FilterVariable vr : queryInfo.getFilterVariables()) {
                    List<Criteria> crList = vr.getCriterias();
                    for (Criteria cr : crList) {

                        if (null != cr.getRhsVariable() && !cr.getRhsVariable().isEmpty()) {
                            String column = cr.getRhsVariable().get(0);
                            if (column != null && !column.contains("(temp)")) {
                                createDbColumn(column, table);//Create columns for table
                            }
                        }
                        if (cr.getRhsVariable().size() > 1) {
                            String column1 = cr.getRhsVariable().get(1);
                            if (column1 != null && !column1.contains("(temp)")) {
                                createDbColumn(column1, table);//Create columns for table
                            }
                        }
                    }
                }
            }
        }
        return table;
    }

    /**
     * True when at least one filter variable's name is not a "(temp)" name, meaning the main table
     * takes part in filtering.
     */
    private boolean checkFilterVariableForMainTable(QueryDto queryInfo) {
        for (FilterVariable vr : queryInfo.getFilterVariables()) {
            String name = vr.getName();
            if (name != null && !name.contains("(temp)")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when at least one selected column is not a "(temp)" name, meaning the main table
     * supplies output columns.
     */
    private boolean checkColumnListForMainTable(QueryDto queryInfo) {
        for (String column : queryInfo.getSelectedColumns()) {
            String name = column;
            if (name != null && !name.contains("(temp)")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the FROM/JOIN text for two or more "#" tables. When the main table is used by filters
     * or columns, it leads and every temp table is joined to it; otherwise the first two temp
     * tables lead and the rest join to the first. Each join is on the aggregation level, e.g.
     * "<main> t0 inner join <temp1> t1 on t0.level = t1.level inner join <temp2> t2 on t0.level =
     * t2.level". Without the main table, at least two temp tables are needed.
     */
    private String createQueryForeMultiTables(List<DbTable> table, QueryDto queryInfo, DbTable mainDbTable, DbSchema schemaObj, boolean mainTableExistInFilter, boolean mainTableInColumn) {
        DbTable db1;
        DbTable db2;
        int i = 0;
        db1 = null;
        db2 = null;
        if (!mainTableExistInFilter && !mainTableInColumn) {
            db1 = table.get(0);
            db2 = table.get(1);
            i = 2;

        } else {
            db1 = mainDbTable;
            db2 = table.get(0);
            i = 1;
        }
        StringBuilder joinExp = new StringBuilder();
        joinExp.append(db1.getAbsoluteName());
        joinExp.append(" ");
        joinExp.append(db1.getAlias());
        joinExp.append(" inner join ");
        joinExp.append(db2.getAbsoluteName());
        joinExp.append(" ");
        joinExp.append(db2.getAlias());
        joinExp.append(" on ");
        joinExp.append(joinExpression(db1, db2, queryInfo));
        for (int j = i; j < table.size(); j++) {
            joinExp.append(" inner join ");
            joinExp.append(table.get(j).getAbsoluteName());
            joinExp.append(" ");
            joinExp.append(table.get(j).getAlias());
            joinExp.append(" on ");
            joinExp.append(joinExpression(db1, table.get(j) ,queryInfo));
        }
        return joinExp.toString();
    }

    /**
     * Equates the aggregation-level column of the two tables by alias, e.g. "t0.cust_id =
     * t1.cust_id".
     */
    private String joinExpression(DbTable db1, DbTable db2, QueryDto queryInfo) {
        StringBuilder joinExp1 = new StringBuilder();
        joinExp1.append(db1.getAlias());
        joinExp1.append(".");
        joinExp1.append(queryInfo.getAggregationLevel());
        joinExp1.append(" = ");
        joinExp1.append(db2.getAlias());
        joinExp1.append(".");
        joinExp1.append(queryInfo.getAggregationLevel());
        return joinExp1.toString();
    }


    /**
     * Builds the execution statements for a temporary-variable rule in one of four modes, checked
     * in order: override with a dataset, select, append with a dataset, or plain execution.
     * Override drops the dataset and copies the "#" table into it; append inserts the "#" table's
     * rows; select with an aggregation variable reads the "#" table back. Plain execution removes
     * "DISTINCT TOP 1000" from the update query so all rows are written. Without an aggregation
     * variable, the name in these statements starts with "#_".
     */
    public ExecuteQueryDto executeAndCreateTemVar(QueryDto queryInfo) {
        String aliasedName = "";
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
        if (null != queryInfo.getAggregationVariable() && null != queryInfo.getAggregationVariable().getTempVariableName()) {
            aliasedName = queryInfo.getAggregationVariable().getTempVariableName().replace("(temp)", "");
        }
        if (queryInfo.isOverride() && null != queryInfo.getDataSetName() && !queryInfo.getDataSetName().isEmpty()) {
            String dropQuery = "drop table " + schema + "." + queryInfo.getDataSetName();
            executeQueryDto = createTempVariableQuery(queryInfo);
            executeQueryDto.setDropQuery(dropQuery);

            executeQueryDto.setCreateQuery("SELECT * INTO " + schema + "." + queryInfo.getDataSetName() + " FROM " + schema + ".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
        } else if (queryInfo.isSelect()) {
            if (null != queryInfo.getAggregationVariable()) {
                executeQueryDto = createTempVariableQuery(queryInfo);
                executeQueryDto.setSelectQuery("SELECT * FROM "+ schema + ".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
            } else {
                executeQueryDto = createTempVariableQuery(queryInfo);
            }

        } else if (queryInfo.isAppend() && null != queryInfo.getDataSetName() && !queryInfo.getDataSetName().isEmpty()) {
            executeQueryDto = createTempVariableQuery(queryInfo);
            executeQueryDto.setCreateQuery("INSERT INTO " + schema + "." + queryInfo.getDataSetName() + " SELECT * FROM "+ schema + ".#" + aliasedName + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
        } else {
            executeQueryDto = createTempVariableQuery(queryInfo);
            if (null != executeQueryDto.getUpdateQuery()) {
                String sq = executeQueryDto.getUpdateQuery();
                sq = sq.replace("DISTINCT TOP 1000", "");
                executeQueryDto.setUpdateQuery(sq);
            }

        }
        return executeQueryDto;
    }

    /**
     * Builds the execution statements for an advanced rule. A named target sets the execute flag,
     * builds the join query and removes DISTINCT TOP 1000; for a non-temp target it then replaces
     * the SELECT ... INTO with an UPDATE ... FROM over the same joins and filters. Without a
     * target, the select, override and append flags each rebuild the join query; a later flag
     * replaces the earlier result, so append wins over override and override over select.
     */
    public ExecuteQueryDto executeAdvanceRule(QueryDto queryInfo, String dbName) {
        String selectQuery = "";
        DbSpec specficationObj = new DbSpec();
        String aliasedName = "";
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
        if (null != queryInfo.getAggregationVariable() && null != queryInfo.getAggregationVariable().getTempVariableName()) {
            aliasedName = queryInfo.getAggregationVariable().getTempVariableName().replace("(temp)", "");
        }
        if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
            UpdateQuery updateQuery = new UpdateQuery(queryInfo.getDbTable());
            queryInfo.setExecute(true);
            executeQueryDto = generateAdvanceTestJoinQuery(queryInfo, dbName);
            if (null != executeQueryDto.getUpdateQuery()) {
                String sq = executeQueryDto.getUpdateQuery();
                sq = sq.replace("DISTINCT TOP 1000", "");
                executeQueryDto.setUpdateQuery(sq);
            }
            if (!queryInfo.getTargetVariable().getName().contains("(temp)")) {
                selectQuery = executeQueryDto.getUpdateQuery();
                String sql = selectQuery;
                // Everything after the first "FROM" in the generated SELECT ... INTO is kept, the
                // tables, joins and WHERE clause, and the part from ORDER BY on is cut, since an
                // UPDATE takes no ordering.
                String query[] = selectQuery.split("FROM");
                selectQuery = query[1];
                Column column = getColumn(queryInfo);
                DbSchema schemaObj = specficationObj.addSchema(queryInfo.getSchemaNameAbsolute());
                DbTable mainDbTable = createMainDbTable(queryInfo, dbName, schemaObj);
                HashMap<String, DbTable> tempColTableMap = createTableForTempVar(queryInfo, schemaObj, dbName);
                // The SET value is built against a second set of tables from a new spec, so its
                // aliases follow the same order as in the join query.
                updateQuery.addSetClause(column, valueExpressionForAdvanceUpdate(queryInfo, tempColTableMap));
                String updatequery = checkTargetDataType(queryInfo, updateQuery);
                String query11[] = selectQuery.split("ORDER BY");
                selectQuery = query11[0];
                // Produces T-SQL's UPDATE ... SET ... FROM form, e.g. "UPDATE orders SET score =
                // expr FROM <main> t0 inner join ... WHERE ...".
                updatequery = updatequery + " FROM " + selectQuery;
                updatequery = updatequery.replace("DISTINCT TOP 1000", "");
                executeQueryDto.setUpdateQuery(updatequery);
            }
        } else {
            if (queryInfo.isSelect()) {

                boolean tempExistInFilter = checkFilterVariableForTemp(queryInfo);
                boolean tempExistInColumn = checkColumnListForTemp(queryInfo);
                if (null != queryInfo.getAggregationVariable() || tempExistInFilter || tempExistInColumn) {
                    executeQueryDto = generateAdvanceTestJoinQuery(queryInfo, dbName);
                }
            }
            if (queryInfo.isOverride()) {
                queryInfo.setExecute(true);
                executeQueryDto = generateAdvanceTestJoinQuery(queryInfo, dbName);
            }
            if (queryInfo.isAppend()) {
                queryInfo.setExecute(true);
                executeQueryDto = generateAdvanceTestJoinQuery(queryInfo, dbName);
            }
        }
        return executeQueryDto;
    }

    private String checkTargetDataType(QueryDto queryInfo, UpdateQuery updateQuery) {
        // The builder quotes the set expression, which a discrete target has quoted already
        String query = updateQuery.toString().replace("''", "'");
        // For continuous targets the quotes around parenthesised arithmetic are also removed, e.g.
        // "'(A+B)'" becomes "(A+B)", so the value is computed rather than stored as text.
        if (queryInfo.getTargetVariable().getType().toString().equalsIgnoreCase("CONTINUOUS")) {
            query = query.replace("'(", "(").replace(")'", ")");
        }
        return query;
    }

    /**
     * Builds the SET value for advanced updates, without an alias. Non-discrete expressions with
     * additional expressions get their columns prefixed with the alias of their "#" table or of
     * the main table. Discrete expressions are quoted. Without additional expressions the
     * generated value is a constant: discrete constants are kept as they are and others lose every
     * single quote.
     */
    private Object valueExpressionForAdvanceUpdate(QueryDto dto, HashMap<String, DbTable> tempColTableMap) {
        StringBuilder overAllExpression = new StringBuilder();
        if (null != dto.getTargetVariable().getAdditionalExps() && !dto.getTargetVariable().getAdditionalExps().isEmpty()) {
            if (null != dto.getTargetVariable().getGeneratedExp()) {
                String exp = dto.getTargetVariable().getGeneratedExp();

                if (dto.getTargetVariable().getType().toString().equalsIgnoreCase("DISCRETE")) {
                    exp = "'" + exp + "'";
                } else {
                    for (String col : dto.getTargetVariable().getTargetDefColumns()) {
                        if (tempColTableMap.containsKey(col)) {
                            String column = col.replace("(temp)", "");
                            String alias = tempColTableMap.get(col).getAlias();
                            column = alias + "." + column;
                            exp = exp.replace(col, column);
                        } else {
                            String col1 = dto.getDbTable().getAlias() + "." + col;
                            exp = exp.replace(col, col1);
                        }


                    }

                }
                overAllExpression.append(exp);
            }
        } else {
            if (null != dto.getTargetVariable().getGeneratedExp()) {
                String constant = null;

                constant = dto.getTargetVariable().getGeneratedExp();
                if (dto.getTargetVariable().getType().toString().equalsIgnoreCase("DISCRETE")) {
                    overAllExpression.append(constant);
                    overAllExpression.toString();
                } else {
                    overAllExpression.append(constant.replace("'", ""));
                }

            }

        }
        logger.info(overAllExpression.toString());
        return overAllExpression;
    }


    /**
     * Builds the join-based test select for advanced rules, like generateAdvanceTestJoinQuery, but
     * first removes the target's name from the list returned by getSelectedColumns. It does not
     * handle the cddSelect segment filter or set a temp table name on the result. As there, at
     * least one temporary column is needed, and a named target always yields a SELECT ... INTO a
     * "#" table.
     */
    public ExecuteQueryDto generateTestRuleJoinQuery(QueryDto queryInfo, String dbName) {
        ExecuteQueryDto executeQueryDto = new ExecuteQueryDto();
        List<String> columns = queryInfo.getSelectedColumns();
        if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
            columns.remove(queryInfo.getTargetVariable().getName());
        }
        String sqlQuery = null;
        String finalExp = null;
        String joinSqlQuery = null;
        String targetVariable = null;

        SelectQuery selectiveQuery = new SelectQuery();
        DbSpec specficationObj = new DbSpec();
        DbSchema schemaObj = specficationObj.addSchema(queryInfo.getSchemaNameAbsolute());
        //create table object in specification of database
        DbTable mainDbTable = createMainDbTable(queryInfo, dbName, schemaObj);
        //Create temp table obejt in specification of database
        HashMap<String, DbTable> tempColTableMap = createTableForTempVar(queryInfo, schemaObj, dbName);
        List<Condition> joinCndtnListEq = new ArrayList<>();
        DbColumn col[] = new DbColumn[1];
        DbColumn col2[] = new DbColumn[1];
        List<DbTable> table = new ArrayList<>(tempColTableMap.values());
        col[0] = mainDbTable.findColumn(queryInfo.getAggregationLevel());
        col2[0] = table.get(0).findColumn(queryInfo.getAggregationLevel());
        if (table.size() == 1) {
            selectiveQuery.addJoin(SelectQuery.JoinType.INNER, mainDbTable, table.get(0), mainDbTable.findColumn(queryInfo.getAggregationLevel()), table.get(0).findColumn(queryInfo.getAggregationLevel()));

        } else {
            boolean mainTableExistInFilter = checkFilterVariableForMainTable(queryInfo);
            boolean mainTableInColumn = checkColumnListForMainTable(queryInfo);
            joinSqlQuery = createQueryForeMultiTables(table, queryInfo, mainDbTable, schemaObj, mainTableExistInFilter, mainTableInColumn);
            selectiveQuery.addCustomJoin(joinSqlQuery);

        }
        for (int i = 0; i < queryInfo.getSelectedColumns().size(); i++) {
            String columnName = queryInfo.getSelectedColumns().get(i);
            if (tempColTableMap.containsKey(columnName)) {
                String Column1 = queryInfo.getSelectedColumns().get(i).replace("(temp)", "");
                selectiveQuery.addColumns(tempColTableMap.get(columnName).findColumn(Column1));
            } else {
                selectiveQuery.addColumns(queryInfo.getDbTable().findColumn(queryInfo.getSelectedColumns().get(i)));
            }

        }

        List<Condition> cndtnList = getAdvanceWhereCondition(queryInfo, tempColTableMap, mainDbTable);
        if (cndtnList.size() == 1) {

            selectiveQuery.addCondition(cndtnList.get(0));
        } else {
            ComboCondition cmbCndtn2 = new ComboCondition(ComboCondition.Op.AND);
            for (Condition condition : cndtnList) {
                cmbCndtn2.addCondition(condition);

            }
            selectiveQuery.addCondition(cmbCndtn2);

        }
        selectiveQuery.addCustomOrderings(queryInfo.getAggregationLevel());
        sqlQuery = selectiveQuery.toString();
        sqlQuery = sqlQuery.replace("SELECT", "SELECT DISTINCT TOP 1000 ");
        sqlQuery = sqlQuery.replace("'DATEADD", "DATEADD");
        sqlQuery = sqlQuery.replace("GETDATE())'", "GETDATE())");
        sqlQuery = sqlQuery.replace("'GETDATE()'", "GETDATE()");

        if (null != queryInfo.getTargetVariable() && null != queryInfo.getTargetVariable().getName()) {
            targetVariable = queryInfo.getTargetVariable().getName();
            if (targetVariable.contains("(temp)")) {
                targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                queryInfo.setTempTables("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
            }
            targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
            finalExp = valueExpressionForAdvance(queryInfo, tempColTableMap).toString();
            // As in generateAdvanceTestJoinQuery, finalExp comes from toString() and is non-null
            // here.
            if (null != finalExp) {
                String sql = sqlQuery.replace("FROM", ", " + finalExp + " FROM ");
                sql = sql.replace("FROM", "into " + schemaObj + ".#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId() + " FROM ");
                executeQueryDto.setUpdateQuery(sql);
                if (queryInfo.isOverride() && queryInfo.isExecute()) {
                    String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
                    String dropQuery = "drop table " + schema + "." + queryInfo.getDataSetName();
                    executeQueryDto.setDropQuery(dropQuery);
                    executeQueryDto.setCreateQuery(sqlQuery.replace("FROM", "INTO " + schema + "." + queryInfo.getDataSetName() + " FROM "));
                }
                queryInfo.setTempTables("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());

            }

            if (queryInfo.isAppend() && queryInfo.isExecute()) {
                String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
                executeQueryDto.setCreateQuery("INSERT INTO " + schema + "." + queryInfo.getDataSetName() + " " + sqlQuery.replace("SELECT DISTINCT TOP 1000", " SELECT "));
            }

        }

        if (queryInfo.isTestNode() || queryInfo.isSelect()) {
            executeQueryDto.setSelectQuery(sqlQuery);
            if (null != finalExp) {
                targetVariable = queryInfo.getTargetVariable().getName();
                if (targetVariable.contains("(temp)")) {
                    targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                    queryInfo.setTempTables("#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
                }
                targetVariable = queryInfo.getTargetVariable().getName().replace("(temp)", "");
                executeQueryDto.setSelectQuery("SELECT * FROM  " + schemaObj + ".#" + targetVariable + "_" + queryInfo.getTableName() + "_" + queryInfo.getParentRuleId());
            }

        }

        if (queryInfo.isOverride() && queryInfo.isExecute() && null==queryInfo.getTargetVariable()) {
            String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
            String dropQuery = "drop table " + schema + "." + queryInfo.getDataSetName();
            executeQueryDto.setDropQuery(dropQuery);
            executeQueryDto.setCreateQuery(sqlQuery.replace("FROM", " INTO " + schema + "." + queryInfo.getDataSetName() + " FROM"));
        }

        if (queryInfo.isAppend() && queryInfo.isExecute() && null==queryInfo.getTargetVariable()) {
            String schema = queryInfo.getDbTable().getSpec().getSchemas().get(0).getName();
            executeQueryDto.setCreateQuery("INSERT INTO " + schema + "." + queryInfo.getDataSetName() + " " + sqlQuery.replace("SELECT DISTINCT TOP 1000", " SELECT "));
        }

        return executeQueryDto;
    }

    /**
     * True when the target's generated expression contains "(temp"; a missing target or expression
     * gives false.
     */
    public boolean checkTargetForTemp(QueryDto queryInfo) {
        if (null != queryInfo.getTargetVariable()) {
            TargetVariable tv = queryInfo.getTargetVariable();
            if (null != tv.getGeneratedExp() && tv.getGeneratedExp().contains("(temp")) {
                return true;
            }
        }
        return false;
    }


}
