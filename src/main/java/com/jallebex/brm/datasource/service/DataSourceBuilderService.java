/*
 * Declares data source operations: connecting with database details to get result entries, saving
 * entries with a data source description, and listing, reading, checking and deleting data sources
 * by id, user or name, plus reading table details and rows.
 */
package com.jallebex.brm.datasource.service;

import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.datasource.dto.DataSourceCredentialsDto;
import com.jallebex.brm.datasource.dto.DataSourceDto;
import com.jallebex.brm.datasource.dto.DataSourceResultDto;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.datasource.dto.SourceNameDto;

import java.util.List;

public interface DataSourceBuilderService {

    public List<DataSourceResultDto> connectDatabase(DbDetailsDto dbDetails);

    public void saveDetails(List<DataSourceResultDto> dataSourceModels, DataSourceDto dataSourceDto);

    public DbDetailsDto getDbDetails(DataSourceDto dataSourceDto);

    public List<SourceNameDto> getDataSourceDetails();

    public List<DataBaseTable> getDataSourceTableDetails(SourceNameDto sourceNameDto);

    /**
     * Overloads the method above by argument type but returns nothing, unlike the list-returning
     * version.
     */
    public void getDataSourceTableDetails(DataSourceCredentialsDto dataSourceCredentialsDto);

    public List<DataSourceDto> getAllDataSource(Long userId);

    public DataSourceDto getDataSource(Integer dataSourceId);

    public void deleteDataSource(Integer dataSourceId);

    /**
     * Returns a Boolean object rather than a primitive, so a caller that unboxes the result must
     * allow for null.
     */
    public Boolean findDataSourceName(DataSourceDto dataSourceDto);

    public Boolean findDataSource(DataSourceDto dataSourceDto);

    public List<DataSourceResultDto> getTableNameAndSchema(Integer dataSourceId);

    /**
     * With a void return, any rows read can reach the caller only through tableDataDto, a list of
     * rows where each row is a list of values.
     */
    public void getTableData(DataSourceDto dataSourceDto, DbDetailsDto dbDetailsDto, DataSourceResultDto dataSourceResultDto, List<List<Object>> tableDataDto);

}
