/*
 * Pairs a data source's id with its name in a plain holder with getters and setters and no logic.
 * The id is an Integer, so it is null until set.
 */
package com.jallebex.brm.domain.dto;

public class DataSourceByDomainIdDto {

    private Integer dataSourceId;
    private String dataSourceName;


    public Integer getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(Integer dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }
}
