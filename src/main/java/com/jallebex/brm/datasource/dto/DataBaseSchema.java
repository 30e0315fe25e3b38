/*
 * Mutable holder for a list of table descriptions, stored and returned by reference.
 */
package com.jallebex.brm.datasource.dto;

import java.util.List;

public class DataBaseSchema {

    private List<DataBaseTable> dbTables;


    public List<DataBaseTable> getDbTables() {
        return dbTables;
    }

    public void setDbTables(List<DataBaseTable> dbTables) {
        this.dbTables = dbTables;
    }
}
