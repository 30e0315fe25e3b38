/*
 * Spring Data JPA repository for DataSourceTable rows, with derived finders that select the tables
 * of one data source master by its id, optionally only when that master was created by one of the
 * given user ids.
 */
package com.jallebex.brm.datasource.dao;

import com.jallebex.brm.entities.DataSourceTable;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DataSourceTableDao extends JpaRepository<DataSourceTable, Integer> {
    List<DataSourceTable> findByDataSourceMasterDataSrcId(Integer dataSrcId);
    List<DataSourceTable> findByDataSourceMasterDataSrcIdAndDataSourceMasterCreatedByIdIn(Integer dataSrcId, Set<Long> createdByIds);
}
