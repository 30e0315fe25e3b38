/*
 * Spring Data repository for ControlSheetDataSrcMappingMaster rows with Integer keys; its derived
 * query returns all mappings whose controlSheetId equals the given id.
 */
package com.jallebex.cdd.dao;

import com.jallebex.cdd.entities.ControlSheetDataSrcMappingMaster;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ControlSheetDataSrcMappingMasterJpaDao extends JpaRepository<ControlSheetDataSrcMappingMaster,Integer>
{


    List<ControlSheetDataSrcMappingMaster> findAllByControlSheetId(Integer id);

}
