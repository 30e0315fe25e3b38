/*
 * Rows read from a data source table, one inner list per row.
 */
package com.jallebex.brm.datasource.dto;

import java.util.List;

public class DataSourceTableDataViewDto {

    private List<List<Object>> result;

    public List<List<Object>> getResult() {
        return result;
    }

    public void setResult(List<List<Object>> result) {
        this.result = result;
    }
}
