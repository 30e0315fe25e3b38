/*
 * Spring Data repository for Scorecard with Integer keys that also runs Specification queries. Its
 * derived finders select scorecards by a set of creator ids or by a single datasource id.
 */
package com.jallebex.cdd.dao;

import com.jallebex.cdd.entities.Scorecard;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * JPA Repository for Scorecard.
 */

@Repository
public interface ScorecardDao extends JpaRepository<Scorecard,Integer>, JpaSpecificationExecutor<Scorecard> {

    @Override
    Scorecard save(Scorecard scorecard);
    List<Scorecard> findByCreatedByIdIn(Set<Long> createdByIds);

    List<Scorecard> findAllByDatasourceId(Integer datasourceId);

}
