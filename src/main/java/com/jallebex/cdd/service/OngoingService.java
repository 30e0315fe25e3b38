/*
 * Declares control sheet operations: listing sheets into a caller-supplied list, saving one sheet,
 * and handing a schema dto to the data layer.
 */
package com.jallebex.cdd.service;

import com.jallebex.cdd.dto.ControlSheetDto;
import com.jallebex.cdd.dto.SchemaDto;

import java.util.List;

public interface OngoingService {

    void getAllsheets(List<ControlSheetDto> dtoList);

    public void saveSheetData(ControlSheetDto controlSheetDto);

    void getSchema(SchemaDto schemaDto);
}
