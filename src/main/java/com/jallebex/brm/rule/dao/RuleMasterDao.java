/*
 * Spring Data JPA repository for RuleMaster entities keyed by Integer, where each method is a
 * query Spring derives from its name. The variants ending in CreatedByIdIn also require the
 * creator id to be in the given set, so callers can limit lookups, lists and deletes to rules made
 * by a chosen group of users.
 */
package com.jallebex.brm.rule.dao;

import com.jallebex.brm.entities.RuleMaster;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

/**
 * Interface provides CRUD method implementation for Rule Master 
 *
 */
public interface RuleMasterDao extends JpaRepository<RuleMaster,Integer>,JpaSpecificationExecutor<RuleMaster>{

	List<RuleMaster> findBydomainMasterDomainId(Integer domainId);

	List<RuleMaster> findByDomainMasterDomainIdAndCreatedByIdIn(
			Integer domainId, Set<Long> createdByIds);

	List<RuleMaster> findBydomainMasterDomainIdAndCategory(Integer domainId,String category);
	List<RuleMaster> findBydomainMasterDomainIdAndCategoryAndCreatedByIdIn(Integer domainId,String category,Set<Long> createdByIds);

	Optional<RuleMaster> findByRuleIdAndCreatedByIdIn(Integer ruleId,
			Set<Long> createdByIds);

	/**
	 * Returns the number of rows removed; zero means no rule matched both the id and the creator
	 * set.
	 */
	Long deleteByRuleIdAndCreatedByIdIn(Integer ruleId,
			Set<Long> createdByIds);

	Optional<RuleMaster> findByRuleId(Integer ruleId);

}
