/*
 * Stores and manages database connection definitions, each a master record plus one row for each
 * table found when connecting. Nearly every read, update and delete filters by the data source ID
 * and by the session user's ID list from auth.getSessionUser(true).getUserIds(), so only records
 * whose creator ID is in that list are seen or changed. saveDetails takes a list shaped like what
 * connectDatabase returns and persists it. getDbDetails and the SourceNameDto overload of
 * getDataSourceTableDetails build a DbDetailsDto from host, port, name and credentials, plus the
 * driver class and database type looked up by data source type.
 */
package com.jallebex.brm.datasource.service.impl;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dao.DataBaseDetailsDao;
import com.jallebex.brm.datasource.dao.DataSourceDao;
import com.jallebex.brm.datasource.dao.DataSourceMasterDao;
import com.jallebex.brm.datasource.dao.DataSourceTableDao;
import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.datasource.dto.DataSourceCredentialsDto;
import com.jallebex.brm.datasource.dto.DataSourceDto;
import com.jallebex.brm.datasource.dto.DataSourceResultDto;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.datasource.dto.SourceNameDto;
import com.jallebex.brm.datasource.service.DataSourceBuilderService;
import com.jallebex.brm.datasource.service.helper.DataSourceHelper;
import com.jallebex.brm.entities.DataBaseDetails;
import com.jallebex.brm.entities.DataSourceMaster;
import com.jallebex.brm.entities.DataSourceTable;
import com.jallebex.brm.entities.DomainMasterEntity;
import com.jallebex.cas.client.security.AuthenticationFacade;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataSourceBuilderServiceImpl implements DataSourceBuilderService {
	static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

	@Autowired
	DataSourceDao dataSourceDao;

	@Autowired
	DataBaseDetailsDao dataBaseDetailsDao;

	@Autowired
	DataSourceTableDao sourceTableDao;

	@Autowired
	DataSourceHelper dataSourceHelper;

	@Autowired
	DataSourceMasterDao sourceMasterDao;

	@Autowired
	private AuthenticationFacade auth;

	/**
	 * Logs and rethrows any failure from createConnection, so the caller sees the error; on
	 * success it returns the DAO's list unchanged.
	 */
	@Override
	public List<DataSourceResultDto> connectDatabase(DbDetailsDto dbDetailsDto) {
		List<DataSourceResultDto> dataSourceResultDtoList = null;
		try {

			dataSourceResultDtoList = dataSourceDao.createConnection(dbDetailsDto);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		}
		return dataSourceResultDtoList;
	}

	/**
	 * The master is saved before the table rows so each DataSourceTable can reference it; one
	 * `today` value is reused, so the created date and timestamp match across the master and all
	 * its rows.
	 */
	@Override
	public void saveDetails(List<DataSourceResultDto> dataSourceResultDto, DataSourceDto dataSourceDto) {
		Date today = new Date();
		List<DataSourceTable> dstList = new ArrayList<DataSourceTable>();

		DataSourceMaster dsm = new DataSourceMaster();
		dsm.setDataSrcType(dataSourceDto.getDatabaseType());
		dsm.setDataBaseName(dataSourceDto.getDatabaseName());
		dsm.setIp(dataSourceDto.getIp());
		dsm.setPort(dataSourceDto.getPort());
		dsm.setUsername(dataSourceDto.getUsername());
		dsm.setPassword(dataSourceDto.getPassowrd());
		dsm.setDataSrcName(dataSourceDto.getDatasourceName());
		// The creator ID stored here is what the findBy...CreatedByIdIn queries later filter on.
		dsm.setCreatedById(auth.getSessionUser(true).getId());
		dsm.setCreatedBy(auth.getSessionUser(true).getUsername());
		dsm.setCreatedDt(new java.sql.Date(today.getTime()));
		dsm.setCreatedDttm(new java.sql.Timestamp(today.getTime()));
		sourceMasterDao.save(dsm);

		// One DataSourceTable per result, e.g. three discovered tables give three rows, each
		// copying the data source name from the DTO; an empty list saves the master with no rows.
		for (DataSourceResultDto dto : dataSourceResultDto) {
			DataSourceTable dst = new DataSourceTable();
			dst.setDataSourceMaster(dsm);
			dst.setTableName(dto.getTableName());
			dst.setTableSchema(dto.getSchemaName());
			dst.setDataSrcName(dataSourceDto.getDatasourceName());
			dst.setCreatedById(auth.getSessionUser(true).getId());
			dst.setCreatedBy(auth.getSessionUser(true).getUsername());
			dst.setCreatedDt(new java.sql.Date(today.getTime()));
			dst.setCreatedDttm(new java.sql.Timestamp(today.getTime()));
			dstList.add(dst);
		}

		sourceTableDao.saveAll(dstList);

	}

	/**
	 * The request's database type is the lookup key; if no details row matches, the returned DTO
	 * has none of its fields set here.
	 */
	@Override
	public DbDetailsDto getDbDetails(DataSourceDto dataSourceDto) {

		DbDetailsDto dbDetailsDto = new DbDetailsDto();
		try {

			Optional<DataBaseDetails> details = dataBaseDetailsDao.findBydataBaseName(dataSourceDto.getDatabaseType());
			if (details.isPresent()) {

				DataBaseDetails dbDetails = details.get();
				dbDetailsDto.setDatabaseName(dataSourceDto.getDatabaseName());
				dbDetailsDto.setDatabaseType(dbDetails.getDataBaseType());
				dbDetailsDto.setDriverClass(dbDetails.getDriverClass());
				dbDetailsDto.setIp(dataSourceDto.getIp());
				dbDetailsDto.setPort(dataSourceDto.getPort());
				dbDetailsDto.setUsername(dataSourceDto.getUsername());
				dbDetailsDto.setPassowrd(dataSourceDto.getPassowrd());
			}
		} catch (NumberFormatException e) {
			logger.error(e.getMessage(), e);
		}

		return dbDetailsDto;
	}

	/**
	 * Returns masters created by any ID in the session user's list, converted to name DTOs by the
	 * helper.
	 */
	@Override
	public List<SourceNameDto> getDataSourceDetails() {

		List<DataSourceMaster> master = sourceMasterDao.findByCreatedByIdIn(auth.getSessionUser(true).getUserIds()); 
		return dataSourceHelper.convertModelToDto(master);
	}

	/**
	 * Connection fields come from the stored master, and driver class and type come from a lookup
	 * keyed by its stored data source type; if the master is not found, an unfilled DbDetailsDto
	 * is passed to getTableColumns with the table list.
	 */
	@Override
	public List<DataBaseTable> getDataSourceTableDetails(SourceNameDto sourceNameDto) {

		DbDetailsDto dbDetails = new DbDetailsDto();

		List<DataSourceTable> master = sourceTableDao
				.findByDataSourceMasterDataSrcIdAndDataSourceMasterCreatedByIdIn(sourceNameDto.getDataSourceId(),
						auth.getSessionUser(true).getUserIds());

		Optional<DataSourceMaster> dataSourceMaster = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(
				sourceNameDto.getDataSourceId(), auth.getSessionUser(true).getUserIds());
		if (dataSourceMaster.isPresent()) {
			DataSourceMaster sourceMaster = dataSourceMaster.get();

			dbDetails.setUsername(sourceMaster.getUsername());
			dbDetails.setPassowrd(sourceMaster.getPassword());
			dbDetails.setPort(sourceMaster.getPort());
			dbDetails.setDatabaseName(sourceMaster.getDataBaseName());
			dbDetails.setIp(sourceMaster.getIp());

			Optional<DataBaseDetails> details = dataBaseDetailsDao.findBydataBaseName(sourceMaster.getDataSrcType());
			if (details.isPresent()) {
				DataBaseDetails databaseDetails = details.get();
				dbDetails.setDriverClass(databaseDetails.getDriverClass());
				dbDetails.setDatabaseType(databaseDetails.getDataBaseType());
			}

		}

		return dataSourceDao.getTableColumns(master, dbDetails);
	}

	/**
	 * A null username or password keeps the stored value, so a caller can change just one; the
	 * update audit fields are set and the master saved even when neither changes, and nothing
	 * happens when the ID is outside the user's scope.
	 */
	@Override
	public void getDataSourceTableDetails(DataSourceCredentialsDto dataSourceCredentialsDto) {
		Optional<DataSourceMaster> dataSourceMaster= sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(dataSourceCredentialsDto.getDataSourceId(), auth.getSessionUser(true).getUserIds());
	    if (dataSourceMaster.isPresent()) {
	        DataSourceMaster sourceMaster = dataSourceMaster.get();
	        if(dataSourceCredentialsDto.getUsername() != null) {
	            sourceMaster.setUsername(dataSourceCredentialsDto.getUsername());
	        }
	        
	        if(dataSourceCredentialsDto.getPassword() != null) {
	            sourceMaster.setPassword(dataSourceCredentialsDto.getPassword());
	        }
	        Date today = new Date();
	        sourceMaster.setUpdatedById(auth.getSessionUser(true).getId());
	        sourceMaster.setUpdatedBy(auth.getSessionUser(true).getUsername());
	        sourceMaster.setUpdatedDt(new java.sql.Date(today.getTime()));
	        sourceMaster.setUpdatedDttm(new java.sql.Timestamp(today.getTime()));
	        sourceMasterDao.save(sourceMaster);
	        
	    }
	}

	/**
	 * The result depends only on the session user's ID list.
	 */
	@Override
	public List<DataSourceDto> getAllDataSource(Long createdBY) {
		List<DataSourceMaster> master = sourceMasterDao.findByCreatedByIdIn(auth.getSessionUser(true).getUserIds());
		return dataSourceHelper.convertDataSourceModelToDto(master);
	}

	/**
	 * Returns null when no master with this ID exists among the session user's records.
	 */
	@Override
	public DataSourceDto getDataSource(Integer dataSourceId) {
		DataSourceDto dataSourceDto = null;
		Optional<DataSourceMaster> dataSourceMaster = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(dataSourceId , auth.getSessionUser(true).getUserIds());

		if (dataSourceMaster.isPresent()) {
			DataSourceMaster sourceMaster = dataSourceMaster.get();
			dataSourceDto = dataSourceHelper.modelToDataSourceDto(sourceMaster);
		}
		return dataSourceDto;
	}

	/**
	 * Table rows are deleted before the master they reference; if the master is not in the user's
	 * scope, its rows are still looked up with the same filter, so none outside scope are removed.
	 */
	@Override
	public void deleteDataSource(Integer id) {
		
		List<DataSourceTable> master = sourceTableDao.findByDataSourceMasterDataSrcIdAndDataSourceMasterCreatedByIdIn(id , auth.getSessionUser(true).getUserIds());

		sourceTableDao.deleteAll(master);

		Optional<DataSourceMaster> sourceMaster = sourceMasterDao.findByDataSrcIdAndCreatedByIdIn(id , auth.getSessionUser(true).getUserIds());

		if (sourceMaster.isPresent()) {
			DataSourceMaster dataSource = sourceMaster.get();
			
			// Iterating a copy lets removeDomain change the entity's domain collection without
			// disturbing this loop; every link is detached before the master is deleted.
			for(DomainMasterEntity domain : new HashSet<>(dataSource.getDomainMaster())) {
				dataSource.removeDomain(domain);
			}
			
			sourceMasterDao.delete(dataSource);
		}

	}

	/**
	 * True when at least one master with this name exists among the user's records, e.g. two
	 * matches give true and none give false.
	 */
	@Override
	public Boolean findDataSourceName(DataSourceDto dataSourceDto) {
		Boolean flag = false;

		List<DataSourceMaster> sourceMaster = sourceMasterDao.findBydataSrcNameAndCreatedByIdIn(dataSourceDto.getDatasourceName() , auth.getSessionUser(true).getUserIds());

		if (sourceMaster.size() > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Matches on database name, type, IP and username, and unlike the other queries it is given no
	 * session user IDs.
	 */
	@Override
	public Boolean findDataSource(DataSourceDto dataSourceDto) {
		Boolean flag = false;
		
		List<DataSourceMaster> sourceMaster = sourceMasterDao.getDataSource( dataSourceDto.getDatabaseName(), dataSourceDto.getDatabaseType(), dataSourceDto.getIp(), dataSourceDto.getUsername());
	
		if (sourceMaster.size() > 0) {
			flag = true;
		}
		
		return flag;
	}

	/**
	 * The helper fills the new list in place from the user-scoped table rows; an unknown ID gives
	 * an empty list.
	 */
	@Override
	public List<DataSourceResultDto> getTableNameAndSchema(Integer id) {

		List<DataSourceResultDto> dataSourceResultDto = new ArrayList<DataSourceResultDto>();
		List<DataSourceTable> dstList = sourceTableDao.findByDataSourceMasterDataSrcIdAndDataSourceMasterCreatedByIdIn(id,
				auth.getSessionUser(true).getUserIds());
		dataSourceHelper.convertDataSourceTableIntoDto(dataSourceResultDto, dstList);
		return dataSourceResultDto;
	}

	/**
	 * Returns nothing, so any rows reach the caller through `result`, which the DAO receives.
	 */
	@Override
	public void getTableData(DataSourceDto dataSourceDto,DbDetailsDto dbDetailsDto,DataSourceResultDto dataSourceResultDto, List<List<Object>> result) {
		
		dataSourceDao.getTableData(dbDetailsDto,dataSourceDto,dataSourceResultDto,result);
	}

}
