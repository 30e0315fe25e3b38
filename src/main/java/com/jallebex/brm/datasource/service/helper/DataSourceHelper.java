/*
 * Spring component that copies fields between persistence entities and transfer objects for data
 * sources, domains, rules and data source tables. The conversion methods build and return a new
 * list or object. The other methods write into a target object or list that the caller supplies,
 * and they append to lists without clearing them, so the caller must create that target first.
 * Nothing here reads or writes a database. saveDomain changes the entity it is given, but none of
 * the methods alters the source lists passed in.
 */
package com.jallebex.brm.datasource.service.helper;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dto.DataSourceDto;
import com.jallebex.brm.datasource.dto.DataSourceResultDto;
import com.jallebex.brm.datasource.dto.SourceNameDto;
import com.jallebex.brm.domain.dto.DataSourceByDomainIdDto;
import com.jallebex.brm.domain.dto.DomainMasterDto;
import com.jallebex.brm.domain.dto.DomainViewAllDto;
import com.jallebex.brm.domain.dto.DomainViewByIdDto;
import com.jallebex.brm.entities.DataSourceMaster;
import com.jallebex.brm.entities.DataSourceTable;
import com.jallebex.brm.entities.DomainMasterEntity;
import com.jallebex.brm.entities.RuleMaster;
import com.jallebex.cas.client.security.AuthenticationFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataSourceHelper {

    @Autowired
    private AuthenticationFacade auth;

    static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);


    /**
     * Builds one SourceNameDto per entity, in input order, copying the id, name, type and the
     * created and updated audit fields. An empty input gives an empty list. A null input throws
     * NullPointerException in the loop.
     */
    public List<SourceNameDto> convertModelToDto(List<DataSourceMaster> master) {

        List<SourceNameDto> masterDtoList = new ArrayList<>();

        for (DataSourceMaster dataSourceMaster : master) {

            SourceNameDto sourceNameDto = new SourceNameDto();
            sourceNameDto.setDataSourceId(dataSourceMaster.getDataSrcId());
            sourceNameDto.setDatasourceName(dataSourceMaster.getDataSrcName());
            sourceNameDto.setCreatedBy(dataSourceMaster.getCreatedBy());
            sourceNameDto.setCreatedById(dataSourceMaster.getCreatedById());
            sourceNameDto.setCreatedDate(dataSourceMaster.getCreatedDt());
            sourceNameDto.setUpdatedBy(dataSourceMaster.getUpdatedBy());
            sourceNameDto.setUpdatedById(dataSourceMaster.getUpdatedById());
            sourceNameDto.setDataSourceType(dataSourceMaster.getDataSrcType());
            sourceNameDto.setUpdatedDate(dataSourceMaster.getUpdatedDt());
            masterDtoList.add(sourceNameDto);
        }
        return masterDtoList;
    }

    /**
     * List version of modelToDataSourceDto. The result has one entry per entity, in the same
     * order. The connection fields, including the stored password, are copied unchanged.
     */
    public List<DataSourceDto> convertDataSourceModelToDto(List<DataSourceMaster> master) {

        List<DataSourceDto> dataSouceDtoList = new ArrayList<>();

        for (DataSourceMaster dataSourceMaster : master) {

            DataSourceDto dataSourceDto = new DataSourceDto();

            dataSourceDto.setDatabaseName(dataSourceMaster.getDataBaseName());
            dataSourceDto.setDatabaseType(dataSourceMaster.getDataSrcType());
            dataSourceDto.setDatasourceName(dataSourceMaster.getDataSrcName());
            dataSourceDto.setIp(dataSourceMaster.getIp());
            dataSourceDto.setUsername(dataSourceMaster.getUsername());
            dataSourceDto.setPassowrd(dataSourceMaster.getPassword());
            dataSourceDto.setPort(dataSourceMaster.getPort());
            dataSourceDto.setDataSourceId(dataSourceMaster.getDataSrcId());
            dataSouceDtoList.add(dataSourceDto);
        }

        return dataSouceDtoList;
    }

    /**
     * Single-entity conversion with the same field mapping as the list version. A null argument
     * throws NullPointerException at the first getter.
     */
    public DataSourceDto modelToDataSourceDto(DataSourceMaster sourceMaster) {

        DataSourceDto dataSourceDto = new DataSourceDto();

        dataSourceDto.setDatabaseName(sourceMaster.getDataBaseName());
        dataSourceDto.setDatabaseType(sourceMaster.getDataSrcType());
        dataSourceDto.setDatasourceName(sourceMaster.getDataSrcName());
        dataSourceDto.setIp(sourceMaster.getIp());
        dataSourceDto.setUsername(sourceMaster.getUsername());
        dataSourceDto.setPassowrd(sourceMaster.getPassword());
        dataSourceDto.setPort(sourceMaster.getPort());
        dataSourceDto.setDataSourceId(sourceMaster.getDataSrcId());
        return dataSourceDto;
    }

    /**
     * Sets the entity's name and description from the DTO and replaces its data source collection.
     * The entity is only changed in memory here and is not saved.
     */
    public void saveDomain(DomainMasterEntity domainMasterEntity, DomainMasterDto domainMasterDto, List<DataSourceMaster> datasourceMaster) {

        // A HashSet drops entries that are equal under DataSourceMaster's equals, and the list
        // order is lost. For example, a three-entry list with two equal masters gives a two-entry
        // set.
        Set<DataSourceMaster> dm = new HashSet<>();

        for (DataSourceMaster master : datasourceMaster) {
            dm.add(master);
        }

        domainMasterEntity.setDataSource(dm);
        domainMasterEntity.setDomainName(domainMasterDto.getDomainName());
        domainMasterEntity.setDomainDescription(domainMasterDto.getDomainDescription());

    }

    /**
     * Fills the DTO only when the optional holds an entity. An empty optional leaves the DTO
     * untouched.
     */
    public void viewById(Optional<DomainMasterEntity> details, DomainViewByIdDto domainViewByIdDto) {
        ArrayList<Integer> dataSources = new ArrayList<>();
        Set<DataSourceMaster> dataMaster = new HashSet<>();

        if (details.isPresent()) {
            DomainMasterEntity domainDetails = details.get();
            // Copying into a set first means masters that are equal under equals contribute one id
            // each. The ids follow HashSet iteration order, not the entity's order.
            dataMaster.addAll(domainDetails.getDataSource());

            for (DataSourceMaster master : dataMaster) {
                dataSources.add(master.getDataSrcId());
            }
            domainViewByIdDto.setDomainName(domainDetails.getDomainName());
            domainViewByIdDto.setDomainDescription(domainDetails.getDomainDescription());
            domainViewByIdDto.setCreatedDt(domainDetails.getCreatedDt());
            domainViewByIdDto.setCreatedDttm(domainDetails.getCreatedDttm());
            domainViewByIdDto.setCreatedBy(domainDetails.getCreatedBy());
            domainViewByIdDto.setUpdatedBy(domainDetails.getUpdatedBy());
            domainViewByIdDto.setUpdatedDt(domainDetails.getUpdatedDt());
            domainViewByIdDto.setUpdatedDttm(domainDetails.getUpdatedDttm());
            domainViewByIdDto.setDataSourceId(dataSources);
        }

    }

    /**
     * Appends one summary per domain to the caller's list, in input order, and keeps any entries
     * already there. The domains' data sources are not copied.
     */
    public void viewByAll(List<DomainMasterEntity> details, List<DomainViewAllDto> domainViewAllDto) {

        for (int i = 0; i < details.size(); i++) {

            DomainViewAllDto domainViewAllDto1 = new DomainViewAllDto();
            DomainMasterEntity detail = details.get(i);
            domainViewAllDto1.setDomainId(detail.getDomainId());
            domainViewAllDto1.setDomainName(detail.getDomainName());
            domainViewAllDto1.setDomainDescription(detail.getDomainDescription());
            domainViewAllDto1.setCreatedBy(detail.getCreatedBy());
            domainViewAllDto1.setCreatedDate(detail.getCreatedDt());
            domainViewAllDto1.setUpdatedBy(detail.getUpdatedBy());
            domainViewAllDto1.setUpdatedDate(detail.getUpdatedDt());
            domainViewAllDto.add(domainViewAllDto1);

        }

    }

    /**
     * The caller's list is extended, not replaced.
     */
    public void getDataSourceByDomainId(Optional<DomainMasterEntity> details, List<DataSourceByDomainIdDto> dataSourceByDomainId) {

        Set<DataSourceMaster> dm = new HashSet<>();

        // If the optional is empty, dm stays empty, so the loop below adds nothing.
        if (details.isPresent()) {
            DomainMasterEntity domainMasterEntity = details.get();
            dm.addAll(domainMasterEntity.getDataSource());
        }

        // Appended entries follow HashSet iteration order, so their order is not stable from call
        // to call.
        for (DataSourceMaster master : dm) {

            DataSourceByDomainIdDto dataSourceByDomainIdDto = new DataSourceByDomainIdDto();
            dataSourceByDomainIdDto.setDataSourceName(master.getDataSrcName());
            dataSourceByDomainIdDto.setDataSourceId(master.getDataSrcId());
            dataSourceByDomainId.add(dataSourceByDomainIdDto);

        }

    }

    /**
     * Appends each rule's id in input order. Duplicate ids are kept, and ids already in ruleId
     * stay in place.
     */
    public void extractRuleId(List<RuleMaster> ruleMaster, ArrayList<Integer> ruleId) {

        for (RuleMaster master : ruleMaster) {
            ruleId.add(master.getRuleId());
        }
    }

    /**
     * The destination list comes first and the source list second. Each table row becomes one
     * entry holding only its schema and table name, and this method leaves every other field of
     * the entry unset.
     */
    public void convertDataSourceTableIntoDto(List<DataSourceResultDto> dataSourceResultDtoList, List<DataSourceTable> dstList) {

        for (DataSourceTable dataSourceTable : dstList) {

            DataSourceResultDto dataSourceResultDto = new DataSourceResultDto();

            dataSourceResultDto.setSchemaName(dataSourceTable.getTableSchema());
            dataSourceResultDto.setTableName(dataSourceTable.getTableName());
            dataSourceResultDtoList.add(dataSourceResultDto);

        }
    }
}
