/*
 * Mutable description of one database table: its name, owning schema, primary column name and its
 * column list, each written and read back through plain accessors that do no checking.
 */
package com.jallebex.brm.datasource.dto;

import java.util.List;

public class DataBaseTable {


    private String table;
    private String schemaName;
    private String primaryColumn;
    /**
     * Holds the list reference passed to setDbColumns; it stays null until that setter is called.
     */
    private List<DataBaseColumn> dbColumns;

    public String getPrimaryColumn() {
        return primaryColumn;
    }

    public void setPrimaryColumn(String primaryColumn) {
        this.primaryColumn = primaryColumn;
    }

    public List<DataBaseColumn> getDbColumns() {
        return dbColumns;
    }

    public void setDbColumns(List<DataBaseColumn> dbColumns) {
        this.dbColumns = dbColumns;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }


    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }
}
