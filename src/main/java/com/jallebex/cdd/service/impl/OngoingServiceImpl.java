/*
 * Implements control sheet handling on top of JPA DAOs and the session user from
 * AuthenticationFacade. Listing keeps only sheets created by any of the user ids attached to the
 * session user, and fills a caller-supplied list through OngoingServiceHelper. Saving builds an
 * entity from the dto and stamps creator data, while schema loading is passed straight to
 * OngoingDao.
 */
package com.jallebex.cdd.service.impl;

import com.jallebex.cas.client.security.AuthenticationFacade;
import com.jallebex.cdd.dao.ControlSheetDataSrcMappingMasterJpaDao;
import com.jallebex.cdd.dao.ControlSheetMasterJpaDao;
import com.jallebex.cdd.dao.OngoingDao;
import com.jallebex.cdd.dto.ControlSheetDto;
import com.jallebex.cdd.dto.SchemaDto;
import com.jallebex.cdd.entities.ControlSheetMaster;
import com.jallebex.cdd.service.OngoingService;
import com.jallebex.cdd.service.helper.OngoingServiceHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OngoingServiceImpl implements OngoingService {


    @Autowired
    OngoingServiceHelper ongoingServiceHelper;

    @Autowired
    ControlSheetMasterJpaDao controlSheetMasterJpaDao;

    @Autowired
    ControlSheetDataSrcMappingMasterJpaDao controlSheetDataSrcMappingMasterJpaDao;

    @Autowired
    private AuthenticationFacade auth;

    @Autowired
    OngoingDao ongoingDao;

    /**
     * Results are appended to the passed list, so pass an empty list to receive only this call's
     * sheets.
     */
    @Override
    public void getAllsheets(List<ControlSheetDto> dtoList) {
        List<ControlSheetMaster> masterList = controlSheetMasterJpaDao.findByCreatedByIdIn(
                auth.getSessionUser(true).getUserIds()
        );
        ongoingServiceHelper.convertMasterIntoDto(masterList, dtoList);
    }

    @Override
    public void saveSheetData(ControlSheetDto controlSheetDto) {
        ControlSheetMaster master = new ControlSheetMaster();
        // The dto's id is copied as is, so save receives an entity carrying that id, or null when
        // the dto has none.
        master.setId(controlSheetDto.getId());
        master.setSheetName(controlSheetDto.getSheetName());
        master.setSheetDesc(controlSheetDto.getSheetDesc());
        master.setGroupByVariable(controlSheetDto.getGroupByVariable());
        master.setRunDayPeriod(controlSheetDto.getRunDayPeriod());
        master.setTargetSchemaName(controlSheetDto.getTargetSchemaName());
        master.setTargetTableName(controlSheetDto.getTargetTableName());
        // One Date instance feeds both the SQL date and the timestamp, so the two creation fields
        // agree. The creation fields are set on every save from the current session user and time.
        java.util.Date today = new java.util.Date();
        master.setCreatedById(auth.getSessionUser(true).getId());
        master.setCreatedBy(auth.getSessionUser(true).getUsername());
        master.setCreatedDt(new java.sql.Date(today.getTime()));
        master.setCreatedDttm(new java.sql.Timestamp(today.getTime()));
        controlSheetMasterJpaDao.save(master);
    }

    /**
     * Returns nothing itself; schemaDto is handed to OngoingDao as received.
     */
    @Override
    public void getSchema(SchemaDto schemaDto) {
        ongoingDao.getschema(schemaDto);
    }


}
