/*
 * Serves three endpoints under /ongoing. Each one creates an empty result object, lets
 * OngoingService fill or store it, and returns it wrapped in RestResponse. Every exception is
 * logged with its stack trace, and its message is sent back through httpFail.
 */
package com.jallebex.cdd.controller;

import com.jallebex.brm.datasource.dto.RestResponse;
import com.jallebex.cdd.dto.ControlSheetDto;
import com.jallebex.cdd.dto.SchemaDto;
import com.jallebex.cdd.service.OngoingService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Class is used as a common call to implement Sheet Data Services.
 */
@RestController
@RequestMapping("/ongoing")
public class OngoingController {
    /**
     * One logger is shared by all handlers, so their errors go to the same log category.
     */
    static final Logger logger = LoggerFactory.getLogger(OngoingController.class);
    @Autowired
    OngoingService ongoingService;


    @RequestMapping (value = "/get/all",method = RequestMethod.GET)
    public ResponseEntity<RestResponse> controlSheetData ()
    {
        // The service fills this list in place rather than returning one, so the list must exist
        // before the call.
        List<ControlSheetDto> dtoList = new ArrayList<>();
        try {

            ongoingService.getAllsheets(dtoList);
            return RestResponse.httpOk(dtoList);

        }
        catch (Exception e)
        {
            logger.error(e.getMessage(),e);
            return RestResponse.httpFail(e.getMessage());

        }
    }

    @RequestMapping(value = "/sheet/save",method = RequestMethod.POST)
    public ResponseEntity<RestResponse> controlSheetDataSave(@RequestBody ControlSheetDto controlSheetDto)
    {
        // On success the save endpoint replies with this empty list, not with the saved sheet.
        List<ControlSheetDto> dtoList = new ArrayList<>();
        try{
            ongoingService.saveSheetData(controlSheetDto);
            return RestResponse.httpOk(dtoList);
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(),e);
            return RestResponse.httpFail(e.getMessage());
        }

    }


    @RequestMapping(value = "/get/schema", method = RequestMethod.GET)
    public ResponseEntity<RestResponse> getSchema()
    {
        // Filled by the service; if the call throws, this object is discarded and the failure
        // message is returned instead.
        SchemaDto schemaDto = new SchemaDto();
        try
        {
            ongoingService.getSchema(schemaDto);
            return RestResponse.httpOk(schemaDto);
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }

    }


}
