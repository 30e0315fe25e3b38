/*
 * Bundles one data source description with a list of result entries, so both can be passed or
 * returned as a single object.
 */
package com.jallebex.brm.datasource.dto;

import java.util.List;

public class DataSourceTableAndSchemaViewDto{

    /**
     * Both fields are package-private and have no initializer, so each is null until its setter
     * runs.
     */
    List<DataSourceResultDto> dataSourceResultDto;

    DataSourceDto dataSourceDto;

    public List<DataSourceResultDto> getDataSourceResultDto() {
        return dataSourceResultDto;
    }

    public void setDataSourceResultDto(List<DataSourceResultDto> dataSourceResultDto) {
        this.dataSourceResultDto = dataSourceResultDto;
    }

    public DataSourceDto getDataSourceDto() {
        return dataSourceDto;
    }

    public void setDataSourceDto(DataSourceDto dataSourceDto) {
        this.dataSourceDto = dataSourceDto;
    }
}
