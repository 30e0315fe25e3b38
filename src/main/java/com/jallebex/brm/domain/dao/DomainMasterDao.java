/*
 * Spring Data JPA repository for domain master rows keyed by Integer ids. Its finder methods are
 * query-derived from their names and filter by domain id, creator id, a set of creator ids or
 * domain name.
 */
package com.jallebex.brm.domain.dao;

import com.jallebex.brm.entities.DomainMasterEntity;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DomainMasterDao extends JpaRepository<DomainMasterEntity,Integer>{

	/**
	 * Returns empty unless a row has this domain id and a creator id that is in the given set.
	 */
	Optional<DomainMasterEntity> findByDomainIdAndCreatedByIdIn(Integer domainId, Set<Long> createdById);

	List<DomainMasterEntity> findByCreatedByIdIn(Set<Long> createdById);

	DomainMasterEntity findByCreatedById(Long id);

	Optional<DomainMasterEntity> findByDomainId(Integer domainId);

	DomainMasterEntity findByCreatedByIdAndDomainName(long createdById, String domainName);

}
