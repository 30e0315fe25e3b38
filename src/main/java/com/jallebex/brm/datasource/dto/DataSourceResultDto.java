/*
 * One table found in a data source, named by its schema and table name.
 */
package com.jallebex.brm.datasource.dto;

public class DataSourceResultDto {

    private String schemaName;
    private String tableName;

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
