/*
 * Accepts a multipart upload, rejects it unless the name's extension is csv, and hands the file
 * and its type string to FileImportService. The service's result, or the message of any exception,
 * is returned wrapped in a RestResponse.
 */
package com.jallebex.cdd.controller;

import com.jallebex.brm.datasource.dto.RestResponse;
import com.jallebex.cdd.dto.FileImportResponseDto;
import com.jallebex.cdd.service.FileImportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Class is for getting imported csv file.
 */
@RestController
@RequestMapping("/api/import/")
public class FileImportController {

    @Autowired
    FileImportService fileImportService;

    /**
     * Imports an uploaded csv file of the given type.
     *
     * @param  file
     * @param  type
     * @return RestResponse
     */

    @RequestMapping (value = "file",method = RequestMethod.POST)
    public ResponseEntity <RestResponse> importFile (@RequestParam MultipartFile file,
                                                     @RequestParam String type)

    {
        try
        {

            // Takes everything after the last dot, so "a.b.csv" gives "csv"; a name with no dot
            // makes lastIndexOf return -1, so the whole name is used and is then rejected.
            String fileType=file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".")+1,file.getOriginalFilename().length());

            // The comparison ignores case, so "CSV" is accepted.
            if (!fileType.equalsIgnoreCase("csv"))
                return RestResponse.httpFail("File type must be csv");

            FileImportResponseDto fileImportResponseDto=fileImportService.importCsvFile(file,type);

            return RestResponse.httpOk(fileImportResponseDto);

        }

        catch (Exception e)
        {
            // Failures from the service and from reading the file name both end here and report
            // their localized message.
            return RestResponse.httpFail(e.getLocalizedMessage());
        }
    }
}
