/*
 * Carries out domain operations for the session user. Each finder call here scopes rows by the set
 * of user ids from the session user, so rows made by other creators are never seen.
 * DataSourceHelper moves data between entities and DTOs, and this class adds the audit fields.
 * Save and update first resolve the requested data-source ids to entities. Delete removes a
 * domain's rules one by one and then the domain itself.
 */
package com.jallebex.brm.domain.service.impl;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dao.DataBaseDetailsDao;
import com.jallebex.brm.datasource.dao.DataSourceMasterDao;
import com.jallebex.brm.datasource.service.helper.DataSourceHelper;
import com.jallebex.brm.domain.dao.DomainMasterDao;
import com.jallebex.brm.domain.dto.DataSourceByDomainIdDto;
import com.jallebex.brm.domain.dto.DomainMasterDto;
import com.jallebex.brm.domain.dto.DomainViewAllDto;
import com.jallebex.brm.domain.dto.DomainViewByIdDto;
import com.jallebex.brm.domain.dto.UpdateDomainByDomainIdDto;
import com.jallebex.brm.domain.service.DomainService;
import com.jallebex.brm.entities.DataSourceMaster;
import com.jallebex.brm.entities.DomainMasterEntity;
import com.jallebex.brm.entities.RuleMaster;
import com.jallebex.brm.rule.dao.RuleMasterDao;
import com.jallebex.cas.client.security.AuthenticationFacade;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DomainServiceImpl implements DomainService {

	final static Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

	@Autowired
	DataBaseDetailsDao dataBaseDetailsDao;

	@Autowired
	DataSourceMasterDao sourceMasterDao;

	@Autowired
	DomainMasterDao domainMasterDao;
	
	@Autowired
	DataSourceHelper dataSourceHelper; 
	
	@Autowired
	RuleMasterDao ruleMasterDao;
	
	/**
	 * Supplies the session user: getUserIds() gives the creator-id set used by every finder here,
	 * and getId() and getUsername() fill the audit fields.
	 */
	@Autowired
	private AuthenticationFacade auth;

	
	/**
	 * @Method Name saveDomain
	 *
	 * @Description :save newly created domain to the database
	 * 
	 * @param  DomainMasterDto
	 */
	@Override
	public void saveDomain(DomainMasterDto domainMasterDto) {
		
		// One Date is taken so that createdDt and createdDttm describe the same instant.
		Date today = new Date();
		DomainMasterEntity domainMasterEntity = new DomainMasterEntity (); 
		
				
		// addAll throws NullPointerException if the DTO's data-source id collection is null.
		ArrayList<Integer> sourceId = new ArrayList<>();
		sourceId.addAll(domainMasterDto.getDataSourceId());
		List<DataSourceMaster> datasourceMaster = new ArrayList<>();
		for(int i =0 ; i<sourceId.size();i++) {
			// Ids that are not found, or whose creator is not in the session user's set, are
			// skipped without error. For example, a request for [3, 7] where only 3 resolves links
			// the domain to source 3 alone.
			Optional<DataSourceMaster> optionalDataSource = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(sourceId.get(i).intValue(),auth.getSessionUser(true).getUserIds());
			if(optionalDataSource.isPresent()) {
			DataSourceMaster dataSourceMaster = optionalDataSource.get();
			datasourceMaster.add(dataSourceMaster);
			}
		}	
		
		// The helper gets the new entity, the DTO and the resolved sources. The audit fields are
		// set after it returns, so they take precedence over anything it set.
		dataSourceHelper.saveDomain(domainMasterEntity,domainMasterDto,datasourceMaster);	
		
		domainMasterEntity.setCreatedById(auth.getSessionUser(true).getId());
		domainMasterEntity.setCreatedBy(auth.getSessionUser(true).getUsername());
		domainMasterEntity.setCreatedDt(new java.sql.Date(today.getTime()));
		domainMasterEntity.setCreatedDttm(new Timestamp(today.getTime()));
		domainMasterDao.save(domainMasterEntity);
	}
	
	/**
	 * @Method Name viewDomainById
	 *
	 * @Description :View domain
	 * 
	 * @param  DomainViewByIdDto,domainId
	 */
	
	@Override
	public void viewDomainById(DomainViewByIdDto domainViewByIdDto, Integer domainId) {
		// The Optional is passed to the helper unchecked, so it is empty when the domain is
		// missing or was made by a creator outside the session user's set.
		Optional<DomainMasterEntity> details=domainMasterDao.findByDomainIdAndCreatedByIdIn(domainId,auth.getSessionUser(true).getUserIds());
		dataSourceHelper.viewById(details, domainViewByIdDto);
	}
	
	/**
	 * @Method Name deleteDomainById
	 *
	 * @Description :Delete domain from the database
	 * 
	 * @param  domainId
	 */

	@Override
	public void deleteDomainById(Integer domainId) {
		// The domain's rules are fetched with the same creator scoping before anything is deleted.
		List<RuleMaster> ruleMaster=ruleMasterDao.findByDomainMasterDomainIdAndCreatedByIdIn(domainId,auth.getSessionUser(true).getUserIds());
		ArrayList<Integer> ruleId=new ArrayList<Integer>();
		// Each rule of the domain is deleted by id, then the domain itself, whether or not it has rules.
		if((null!=ruleMaster) && (ruleMaster.size()>=1)) {
			dataSourceHelper.extractRuleId(ruleMaster,ruleId);
			for(int i=0;i<ruleId.size();i++) {
				ruleMasterDao.deleteById(ruleId.get(i));
			}
		}
		domainMasterDao.deleteById(domainId);
	}
	
	/**
	 * @Method Name viewDomainAll
	 *
	 * @Description :View all the domain detail
	 * 
	 * @param  List<DomainViewAllDto>
	 */

	@Override
	public void viewDomainAll(List<DomainViewAllDto> domainViewAllDto) {
		List<DomainMasterEntity> details=new ArrayList<>();
		// The empty list above is replaced by this result, which holds all domains made by any id
		// in the session user's set, with no paging.
		details=domainMasterDao.findByCreatedByIdIn(auth.getSessionUser(true).getUserIds());
		dataSourceHelper.viewByAll(details, domainViewAllDto);	
	}

	/**
	 * @Method Name getDatasourceByDomainId
	 *
	 * @Description :Get Datasource given the domain id
	 * 
	 * @param  List<DataSourceByDomainIdDto>,domainId
	 */
	
	@Override
	public void getDatasourceByDomainId(List<DataSourceByDomainIdDto> dataSourceByDomainIdDto, Integer domainId) {		
			// As in viewDomainById, a possibly empty Optional goes straight to the helper.
			Optional<DomainMasterEntity> details=domainMasterDao.findByDomainIdAndCreatedByIdIn(domainId,auth.getSessionUser(true).getUserIds());
			dataSourceHelper.getDataSourceByDomainId(details,dataSourceByDomainIdDto);		
	}

	/**
	 * @Method Name updateDomain
	 *
	 * @Description :Update domain given the domain detail
	 * 
	 * @param  UpdateDomainByDomainIdDto
	 */
	
	@Override
	public void updateDomain(UpdateDomainByDomainIdDto updateDomainByDomainIdDto) {
		Date today = new Date();
		// If the scoped lookup finds nothing, the update is skipped silently. The id list is still
		// copied first, so a null list throws before that check.
		Optional<DomainMasterEntity> details=domainMasterDao.findByDomainIdAndCreatedByIdIn(updateDomainByDomainIdDto.getDomainId(),auth.getSessionUser(true).getUserIds());		
		ArrayList<Integer> sourceId = new ArrayList<>();
		sourceId.addAll(updateDomainByDomainIdDto.getDataSourceId());
		List<DataSourceMaster> datasourceMaster = new ArrayList<>();
		if(details.isPresent()) {
			DomainMasterEntity domainMaster = details.get();		
		for(int i =0 ; i<sourceId.size();i++) {
			Optional<DataSourceMaster> optionalDataSource = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(sourceId.get(i).intValue(),auth.getSessionUser(true).getUserIds());
			if(optionalDataSource.isPresent()) {
			DataSourceMaster dataSourceMaster = optionalDataSource.get();
			datasourceMaster.add(dataSourceMaster);
			}
			}		
		// The HashSet removes duplicates as far as DataSourceMaster's equals allows. It then
		// replaces the whole association, so if no id resolves, the domain is left with no data
		// sources.
		Set<DataSourceMaster> dm=new HashSet<>();
		for(DataSourceMaster master:datasourceMaster) {
			dm.add(master);
		}
		domainMaster.setDataSource(dm);
		// Name and description change only when the DTO value is non-null. The data-source set has
		// no such guard and is always replaced.
		if(updateDomainByDomainIdDto.getDomainName()!=null) {
			domainMaster.setDomainName(updateDomainByDomainIdDto.getDomainName());
		}
		if(updateDomainByDomainIdDto.getDomainDescription()!=null) {
			domainMaster.setDomainDescription(updateDomainByDomainIdDto.getDomainDescription());
		}
		// Only the updated* audit fields are stamped; the created* values stay as loaded.
		domainMaster.setUpdatedById(auth.getSessionUser(true).getId());
		domainMaster.setUpdatedBy(auth.getSessionUser(true).getUsername());
		domainMaster.setUpdatedDt(new java.sql.Date(today.getTime()));
		domainMaster.setUpdatedDttm(new Timestamp(today.getTime()));
		domainMasterDao.save(domainMaster);	
	}
	}
}
