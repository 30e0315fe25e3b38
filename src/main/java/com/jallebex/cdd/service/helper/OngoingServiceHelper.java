/*
 * Maps control sheet entities to dtos and looks up the data source mappings of a sheet; both
 * methods build fresh dtos field by field, and the mapping lookup goes through the injected
 * mapping DAO.
 */
package com.jallebex.cdd.service.helper;

import com.jallebex.cdd.dao.ControlSheetDataSrcMappingMasterJpaDao;
import com.jallebex.cdd.dto.ControlSheetDto;
import com.jallebex.cdd.dto.DatasrcMasterAndTabledto;
import com.jallebex.cdd.entities.ControlSheetDataSrcMappingMaster;
import com.jallebex.cdd.entities.ControlSheetMaster;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OngoingServiceHelper {

    @Autowired
    ControlSheetDataSrcMappingMasterJpaDao controlSheetDataSrcMappingMasterJpaDao;

    /**
     * Appends one dto per entity to the caller's dtoList in the entity list's order; the list is
     * not cleared first, so entries already present stay. Only name, description, id, group-by
     * variable, run day period and target schema and table are copied, so audit fields stay unset
     * on the dtos.
     */
    public void convertMasterIntoDto(List<ControlSheetMaster> masterList, List<ControlSheetDto> dtoList) {

        for(ControlSheetMaster model : masterList) {

            ControlSheetDto dto = new ControlSheetDto();

            dto.setSheetName(model.getSheetName());
            dto.setSheetDesc(model.getSheetDesc());
            dto.setId(model.getId());
            dto.setGroupByVariable(model.getGroupByVariable());
            dto.setRunDayPeriod(model.getRunDayPeriod());
            dto.setTargetSchemaName(model.getTargetSchemaName());
            dto.setTargetTableName(model.getTargetTableName());

            dtoList.add(dto);
        }

    }


    /**
     * Returns one dto per mapping row for the control sheet with this id, each carrying only the
     * data source id; an id with no mapping rows yields an empty list.
     */
    private List<DatasrcMasterAndTabledto> getDataSrcIds(Integer id) {

        List<DatasrcMasterAndTabledto> dtoList = new ArrayList<>();
        List<ControlSheetDataSrcMappingMaster> list = controlSheetDataSrcMappingMasterJpaDao.findAllByControlSheetId(id);
        for(ControlSheetDataSrcMappingMaster master : list) {
            DatasrcMasterAndTabledto dto = new DatasrcMasterAndTabledto();
            dto.setDatasrcId(master.getDataSrcId());
            dtoList.add(dto);
        }
        return dtoList;

    }

}
