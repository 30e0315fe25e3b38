/*
 * Contract for creating, viewing, listing, updating and deleting domains, and for fetching a
 * domain's data sources.
 */
package com.jallebex.brm.domain.service;

import com.jallebex.brm.domain.dto.DataSourceByDomainIdDto;
import com.jallebex.brm.domain.dto.DomainMasterDto;
import com.jallebex.brm.domain.dto.DomainViewAllDto;
import com.jallebex.brm.domain.dto.DomainViewByIdDto;
import com.jallebex.brm.domain.dto.UpdateDomainByDomainIdDto;

import java.util.List;

public interface DomainService {

	public void saveDomain(DomainMasterDto domainMasterDto);

	/**
	 * The read methods return void, so any result can only come back through the DTO or list that
	 * the caller passes in, together with the domain id where one is taken.
	 */
	public void viewDomainById(DomainViewByIdDto domainViewByIdDto, Integer domainId);

	public void deleteDomainById(Integer domainId);

	public void viewDomainAll(List<DomainViewAllDto> domainViewAllDto);

	public void getDatasourceByDomainId(List<DataSourceByDomainIdDto> dataSourceByDomainIdDto, Integer domainId);

	public void updateDomain(UpdateDomainByDomainIdDto updateDomainByDomainIdDto);

}
