/*
 * Declares how an uploaded CSV file of a given type becomes an import response.
 */
package com.jallebex.cdd.service;

import com.jallebex.cdd.dto.FileImportResponseDto;

import org.springframework.web.multipart.MultipartFile;

public interface FileImportService {

    public FileImportResponseDto importCsvFile(MultipartFile multipartFile, String type);


}
