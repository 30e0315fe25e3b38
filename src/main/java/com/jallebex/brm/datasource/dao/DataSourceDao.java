/*
 * Contract for live access to a configured database described by a DbDetailsDto: connecting to
 * list its tables, reading column metadata, running a chart query and reading one table's data.
 */
package com.jallebex.brm.datasource.dao;

import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.datasource.dto.DataSourceDto;
import com.jallebex.brm.datasource.dto.DataSourceResultDto;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.entities.DataSourceTable;
import com.jallebex.brm.rule.dto.ChartResponse;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface DataSourceDao {

    List<DataSourceResultDto> createConnection(DbDetailsDto dbDetailsDto);

    List<DataBaseTable> getTableColumns(List<DataSourceTable> dataSourceTableList, DbDetailsDto dbDetailsDto);

    List<Object> getTableColumns(DbDetailsDto dbDetailsDto);

    ChartResponse executeChartQuery(String query, DbDetailsDto dbDetailsDto);

    /**
     * Has no return value, so data reaches the caller only through the result list the caller
     * passes in.
     */
    void getTableData(DbDetailsDto dbDetailsDto, DataSourceDto dataSourceDto, DataSourceResultDto dataSourceResultDto, List<List<Object>> result);
}
