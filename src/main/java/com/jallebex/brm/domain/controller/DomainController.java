/*
 * REST endpoints under /api/domain that pass each request to DomainService, requiring an
 * authenticated user for the whole class and a specific brm.domain authority per method. Every
 * endpoint catches any exception and answers with RestResponse.httpFail carrying its message
 * instead of letting it propagate. View endpoints create an empty DTO or list, let the service
 * fill it in place, then return it as the body. IDs arrive in an IDDto request body, which is why
 * view-by-ID and delete are POST mappings.
 */
package com.jallebex.brm.domain.controller;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dto.RestResponse;
import com.jallebex.brm.domain.dto.DataSourceByDomainIdDto;
import com.jallebex.brm.domain.dto.DomainMasterDto;
import com.jallebex.brm.domain.dto.DomainViewAllDto;
import com.jallebex.brm.domain.dto.DomainViewByIdDto;
import com.jallebex.brm.domain.dto.UpdateDomainByDomainIdDto;
import com.jallebex.brm.domain.service.DomainService;
import com.jallebex.brm.rule.dto.IDDto;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/domain")
@PreAuthorize("isAuthenticated()")
public class DomainController {
	
	static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);
	
	@Autowired
	DomainService domainService;
	
	/**
	 * Success returns httpOk with no body.
	 */
	@PreAuthorize("hasAuthority('brm.domain.create')")
	@RequestMapping(value = "/save", 
	method = RequestMethod.POST)
	public ResponseEntity<RestResponse> saveDomain(@RequestBody DomainMasterDto domainMasterDto){

		try {
			domainService.saveDomain(domainMasterDto);
			return RestResponse.httpOk();
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());	
		}
	}

	/**
	 * The service fills domainViewByIdDto in place; if it throws, the partly filled DTO is dropped
	 * and a failure returned.
	 */
	@PreAuthorize("hasAuthority('brm.domain.view')")
	@RequestMapping(value = "/view/by/id", 
	method = RequestMethod.POST)
	public ResponseEntity<RestResponse> viewDomainById(@RequestBody IDDto iDDto){
		
		DomainViewByIdDto domainViewByIdDto = new DomainViewByIdDto();
		try {
			domainService.viewDomainById(domainViewByIdDto,iDDto.getId());
			return RestResponse.httpOk(domainViewByIdDto);
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());	
		}
	}

	/**
	 * If the service adds nothing, an empty list is returned with httpOk.
	 */
	@PreAuthorize("hasAuthority('brm.domain.view')")
	@RequestMapping(value = "/view/all", 
	method = RequestMethod.GET)
	public ResponseEntity<RestResponse> viewDomainByall(){
		
		List<DomainViewAllDto> domainViewAllDto = new ArrayList<DomainViewAllDto>();
		try {
			domainService.viewDomainAll(domainViewAllDto);
			return RestResponse.httpOk(domainViewAllDto);
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());	
		}
	}

	/**
	 * Success returns httpOk with no body.
	 */
	@PreAuthorize("hasAuthority('brm.domain.delete')")
	@RequestMapping(value = "/delete/by/id", 
	method = RequestMethod.POST)
	public ResponseEntity<RestResponse> deleteDomainById(@RequestBody IDDto iDDto){
		
		try {
			domainService.deleteDomainById(iDDto.getId());
			return RestResponse.httpOk();
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			return RestResponse.httpFail(e.getMessage());	
		}
	}

	/**
	 * The body on success is the request DTO itself; unlike the endpoints above, the exception
	 * here is not logged.
	 */
	@PreAuthorize("hasAuthority('brm.domain.update')")
	@RequestMapping(value = "/update", 
	method = RequestMethod.POST)
	public ResponseEntity<RestResponse> updateDomain(@RequestBody UpdateDomainByDomainIdDto updateDomainByDomainIdDto){

		try {
			domainService.updateDomain(updateDomainByDomainIdDto);
			return RestResponse.httpOk(updateDomainByDomainIdDto);
		}catch (Exception e) {
			return RestResponse.httpFail(e.getMessage());	
		}	
	}

	/**
	 * The service fills the list with data sources linked to the given domain ID; failures here
	 * are also not logged.
	 */
	@PreAuthorize("hasAuthority('brm.domain.view')")
	@RequestMapping(value = "/get/datasource/by/domain/id", 
	method = RequestMethod.POST)
	public ResponseEntity<RestResponse> dataSourceBydomainId(@RequestBody IDDto iDDto){
		
		List<DataSourceByDomainIdDto> dataSourceByDomainId = new ArrayList<DataSourceByDomainIdDto>();
		
		try {
			domainService.getDatasourceByDomainId(dataSourceByDomainId, iDDto.getId());
			return RestResponse.httpOk(dataSourceByDomainId);
		}catch (Exception e) {
			return RestResponse.httpFail(e.getMessage());	
		}	
	}

}
