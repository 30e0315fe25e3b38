/*
 * Spring Data JPA repository for DataSourceMaster entities keyed by Integer. Three of its finders
 * take a set of creator ids, so they return only data sources created by one of those users;
 * findByDataSrcId and getDataSource apply no such filter.
 */
package com.jallebex.brm.datasource.dao;

import com.jallebex.brm.entities.DataSourceMaster;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DataSourceMasterDao extends JpaRepository<DataSourceMaster, Integer> {
    Optional<DataSourceMaster> findByDataSrcIdAndCreatedByIdIn(int dataSrcId, Set<Long> createdByIds);

    List<DataSourceMaster> findByCreatedByIdIn(Set<Long> createdByIds);

    List<DataSourceMaster> findBydataSrcNameAndCreatedByIdIn(String dataSrcName, Set<Long> createdByIds);

    /**
     * Matches on database name, type, ip and username together, joined with and; an empty list
     * means no stored data source has all four values.
     */
    @Query("select o from DataSourceMaster o where o.dataBaseName = :databaseName and o.dataSrcType = :databaseType " +
            "and  o.ip = :ip" +
            " and o.username = :username")
    List<DataSourceMaster> getDataSource(@Param("databaseName") String databaseName,@Param("databaseType") String databaseType,
                                       @Param("ip") String ip,@Param("username") String username);

    public Optional<DataSourceMaster> findByDataSrcId(Integer dataSrcId);
}
