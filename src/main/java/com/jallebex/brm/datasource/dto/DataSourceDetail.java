/*
 * Pairs a data source name with its list of schema descriptions, each of which holds its own list
 * of table descriptions.
 */
package com.jallebex.brm.datasource.dto;

import java.util.List;

public class DataSourceDetail {
    private String datasourceName;
    /**
     * Null until setDbSchema runs; the setter keeps the given list itself.
     */
    private List<DataBaseSchema> dbSchema;

    public String getDatasourceName() {
        return datasourceName;
    }

    public void setDatasourceName(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    public List<DataBaseSchema> getDbSchema() {
        return dbSchema;
    }

    public void setDbSchema(List<DataBaseSchema> dbSchema) {
        this.dbSchema = dbSchema;
    }
}
