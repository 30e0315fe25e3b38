/*
 * Spring Data repository for ControlSheetMaster with Integer keys; the derived finder returns
 * sheets whose createdById is any of the given ids.
 */
package com.jallebex.cdd.dao;

import com.jallebex.cdd.entities.ControlSheetMaster;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ControlSheetMasterJpaDao extends JpaRepository<ControlSheetMaster,Integer>
{

    List<ControlSheetMaster> findByCreatedByIdIn(Set<Long> createdByIds);

}
