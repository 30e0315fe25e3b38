/*
 * Names the stored data source and the schema and table whose rows are to be shown.
 */
package com.jallebex.brm.datasource.dto;

public class DataSourceTableDataInputDto {

    private int id;
    private String schemaName;
    private String tableName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
