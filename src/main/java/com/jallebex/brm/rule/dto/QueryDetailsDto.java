/*
 * Bundles named queries with database details, temporary table names and a dsId value, exposed
 * through plain getters and setters.
 */
package com.jallebex.brm.rule.dto;

import com.jallebex.brm.datasource.dto.DbDetailsDto;

import java.util.LinkedHashMap;
import java.util.List;

public class QueryDetailsDto {

	/**
	 * A LinkedHashMap keeps the queries in insertion order when iterated, so code reading it sees
	 * them in the order they were put.
	 */
	private LinkedHashMap<String, ExecuteQueryDto> queryMap;
	private DbDetailsDto dbDetails;
	private List<String> tempTableNames;
	/**
	 * Boxed Integer, so it can be null when unset, unlike an int.
	 */
	private Integer dsId;

	public LinkedHashMap<String, ExecuteQueryDto> getQueryMap() {
        return queryMap;
    }

    public void setQueryMap(LinkedHashMap<String, ExecuteQueryDto> queryMap) {
        this.queryMap = queryMap;
    }

    public DbDetailsDto getDbDetails() {
        return dbDetails;
    }

    public void setDbDetails(DbDetailsDto dbDetails) {
        this.dbDetails = dbDetails;
    }

    public List<String> getTempTableNames() {
        return tempTableNames;
    }

    public void setTempTableNames(List<String> tempTableNames) {
        this.tempTableNames = tempTableNames;
    }

    public Integer getDsId() {
        return dsId;
    }

    public void setDsId(Integer dsId) {
        this.dsId = dsId;
    }
}
