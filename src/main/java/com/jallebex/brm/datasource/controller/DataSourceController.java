/*
 * Exposes REST endpoints under /api/datasource for registering external databases as data sources,
 * listing them, showing their tables and rows, and deleting them. All handlers except the
 * side-panel one are guarded by a PreAuthorize authority check. Creating a data source takes two
 * requests in order: /create/login checks the name, connects and returns the tables found, and
 * stores the submitted DataSourceDto in the HTTP session; /create/selected/tables then reads that
 * DTO back and saves it with the chosen tables. Handlers delegate to DataSourceBuilderService and
 * wrap results in RestResponse, turning exceptions inside their try blocks into httpFail with the
 * exception message.
 */
package com.jallebex.brm.datasource.controller;

import com.jallebex.brm.config.FactoryManager;
import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.datasource.dto.DataSourceCredentialsDto;
import com.jallebex.brm.datasource.dto.DataSourceDto;
import com.jallebex.brm.datasource.dto.DataSourceResultDto;
import com.jallebex.brm.datasource.dto.DataSourceTableAndSchemaViewDto;
import com.jallebex.brm.datasource.dto.DataSourceTableDataInputDto;
import com.jallebex.brm.datasource.dto.DataSourceTableDataViewDto;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.datasource.dto.RegisteredApplicationsUrl;
import com.jallebex.brm.datasource.dto.RestResponse;
import com.jallebex.brm.datasource.dto.SourceNameDto;
import com.jallebex.brm.datasource.service.DataSourceBuilderService;
import com.jallebex.brm.rule.dto.IDDto;
import com.jallebex.cas.client.security.AuthenticationFacade;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@RequestMapping("/api/datasource")
public class DataSourceController {

    static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

    @Autowired
    DataSourceBuilderService dataSourceService;

    @Autowired
    FactoryManager factoryManager;

    @Autowired
    private AuthenticationFacade auth;

    /**
     * Sent as the applicationKey field in the side-panel request; read from the
     * cas.application.key property.
     */
    @Value("${cas.application.key}")
    private String applicationKey;

    /**
     * Endpoint that the side-panel request posts to; read from the cas.applications.url property.
     */
    @Value("${cas.applications.url}")
    private String applicationsUrl;


    @PreAuthorize("hasAuthority('brm.datasource.create')")
    @RequestMapping(value = "/create/login", method = RequestMethod.POST)
    public ResponseEntity<RestResponse> dbLogin(@RequestBody DataSourceDto dataSourceDto, HttpSession session) {
        DbDetailsDto dbDetailsDto = new DbDetailsDto();
        // getDbDetails runs before the try block, so an exception from it leaves this handler
        // instead of becoming an httpFail response.
        dbDetailsDto = dataSourceService.getDbDetails(dataSourceDto);
        List<DataSourceResultDto> dataSourceResultDtoList = null;
        try {
            // kept in the session for the following table-selection request
            session.setAttribute("dtosession", dataSourceDto);
            // The session attribute is set before this check, so even a rejected name replaces any
            // DTO stored by an earlier login in the same session.
            Boolean dataSourceNameExist = dataSourceService.findDataSourceName(dataSourceDto);
            // A true result means the name is taken; only when it is false does the handler
            // connect and return the tables and schemas that connectDatabase reports.
            if (!dataSourceNameExist) {
                dataSourceResultDtoList = dataSourceService.connectDatabase(dbDetailsDto);
                return RestResponse.httpOk(dataSourceResultDtoList);
            } else
                return RestResponse.httpFail("DataSource already exist!!!!!!");

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
    }

    @PreAuthorize("hasAuthority('brm.datasource.create')")
    @RequestMapping(value = "/create/selected/tables", method = RequestMethod.POST)
    public ResponseEntity<RestResponse> selectTable(@RequestBody List<DataSourceResultDto> dataSourceResultDto, HttpSession session) {
        // Relies on an earlier /create/login in the same session; without it the attribute is
        // absent and null is passed to saveDetails.
        DataSourceDto dataSourceDto = (DataSourceDto) session.getAttribute("dtosession");
        try {
            dataSourceService.saveDetails(dataSourceResultDto, dataSourceDto);
            // Runs only after saveDetails returns; if saving throws, the connections are not
            // reinitialised and the failure message is returned.
            factoryManager.initialiseConnections();
            return RestResponse.httpOk();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
    }

    @PreAuthorize("hasAuthority('brm.datasource.view')")
    @RequestMapping(value = "/get/all", method = RequestMethod.GET)
    public ResponseEntity<RestResponse> getDataSourceName() {
        List<SourceNameDto> dataSouceDetailDtoList = new ArrayList<>();

        try {
            // Returns whatever list the service builds; no user filter is applied in this handler,
            // unlike /get/all/by/user.
            dataSouceDetailDtoList = dataSourceService.getDataSourceDetails();
            return RestResponse.httpOk(dataSouceDetailDtoList);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
    }

    /**
     * Unlike the neighbouring endpoints, this one needs a rule create or update authority rather
     * than a datasource one.
     */
    @PreAuthorize("hasAnyAuthority('brm.rule.update','brm.rule.create')")
    @RequestMapping(value = "/get/details/by/id", method = RequestMethod.POST)
    public ResponseEntity<RestResponse> getDetails(@RequestBody SourceNameDto sourceNameDto) {

        List<DataBaseTable> dataBaseTableList = null;
        try {
            dataBaseTableList = dataSourceService.getDataSourceTableDetails(sourceNameDto);
            return RestResponse.httpOk(dataBaseTableList);


        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
    }

    @PreAuthorize("hasAuthority('brm.datasource.update')")
    @RequestMapping(value = "/edit/credentials/by/id", method = RequestMethod.POST)
    public ResponseEntity<RestResponse> editCredential(@RequestBody DataSourceCredentialsDto dataSourceCredentialsDto) {
        try {
            // Passes the credentials DTO to the service's getDataSourceTableDetails overload and
            // discards any return value; the response carries only success or the exception
            // message.
            dataSourceService.getDataSourceTableDetails(dataSourceCredentialsDto);
            return RestResponse.httpOk();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
    }

    @PreAuthorize("hasAuthority('brm.datasource.view')")
    @RequestMapping(value = "/get/all/by/user", method = RequestMethod.GET)
    public ResponseEntity<RestResponse> getAllDataSource() {
        List<DataSourceDto> dataSouceDetailDtoList = new ArrayList<>();

        try {
            // Limits the list to the id of the current session user taken from
            // AuthenticationFacade.
            dataSouceDetailDtoList = dataSourceService.getAllDataSource(auth.getSessionUser(true).getId());
            return RestResponse.httpOk(dataSouceDetailDtoList);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
    }

    @PreAuthorize("hasAnyAuthority('brm.datasource.view')")
    @RequestMapping(value = "/get/source/by/id", method = RequestMethod.POST)
    public ResponseEntity<RestResponse> getDataSourceDetail(@RequestBody IDDto iDDto) {
        DataSourceTableAndSchemaViewDto dataSourceTableAndSchemaViewDto = new DataSourceTableAndSchemaViewDto();
        List<DataSourceResultDto> dataSourceResultDto = new ArrayList<>();
        DataSourceDto dataSourceDto = null;
        try {
            // Both service calls use the same id; the data source and its table and schema list
            // are combined into one view DTO.
            dataSourceDto = dataSourceService.getDataSource(iDDto.getId());
            dataSourceResultDto = dataSourceService.getTableNameAndSchema(iDDto.getId());
            dataSourceTableAndSchemaViewDto.setDataSourceResultDto(dataSourceResultDto);
            dataSourceTableAndSchemaViewDto.setDataSourceDto(dataSourceDto);
            return RestResponse.httpOk(dataSourceTableAndSchemaViewDto);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }

    }

    @PreAuthorize("hasAnyAuthority('brm.datasource.view')")
    @RequestMapping(value = "/get/table/data", method = RequestMethod.POST)
    public ResponseEntity<RestResponse> getTableData(@RequestBody DataSourceTableDataInputDto dataSourceTableDataInputDto) {
        DataSourceDto dataSourceDto = null;
        DataSourceResultDto dataSourceResultDto = new DataSourceResultDto();
        // The target table is identified only by schema and table name, copied into a
        // DataSourceResultDto because that is the shape getTableData takes.
        dataSourceResultDto.setSchemaName(dataSourceTableDataInputDto.getSchemaName());
        dataSourceResultDto.setTableName(dataSourceTableDataInputDto.getTableName());
        DbDetailsDto dbDetailsDto = new DbDetailsDto();
        // Starts empty and is filled in place by the service call below; that is the only way the
        // table data comes back.
        List<List<Object>> result = new ArrayList<>();
        DataSourceTableDataViewDto dataSourceTableDataViewDto = new DataSourceTableDataViewDto();
        try {
            // The stored data source is loaded by id and its connection details are derived from
            // it before any data is read.
            dataSourceDto = dataSourceService.getDataSource(dataSourceTableDataInputDto.getId());
            dbDetailsDto = dataSourceService.getDbDetails(dataSourceDto);
            dataSourceService.getTableData(dataSourceDto, dbDetailsDto, dataSourceResultDto, result);
            dataSourceTableDataViewDto.setResult(result);
            return RestResponse.httpOk(dataSourceTableDataViewDto);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }

    }

    @PreAuthorize("hasAuthority('brm.datasource.delete')")
    @RequestMapping(value = "/delete/by/id", method = RequestMethod.POST)
    public ResponseEntity<RestResponse> deleteDataSource(@RequestBody IDDto iDDto) {
        try {
            dataSourceService.deleteDataSource(iDDto.getId());
            return RestResponse.httpOk();

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return RestResponse.httpFail(e.getMessage());
        }
    }

    /**
     * Has no PreAuthorize check, unlike every other handler here.
     */
    @GetMapping("/side/panel")
    public ResponseEntity<RestResponse> getApplicationsUrl() {

        try {
            // ask the CAS server for the URLs of the registered applications
            RestTemplate restTemplate = new RestTemplate();
            // The request body is a single-entry JSON object carrying applicationKey.
            Map map = new HashMap<String, Object>();
            map.put("applicationKey",applicationKey);
            HttpEntity<Object> postReq = new HttpEntity<Object>(map);
            ResponseEntity<Object> response =
                    restTemplate.postForEntity( applicationsUrl, postReq ,Object.class);

            ObjectMapper mapper = new ObjectMapper();
            // The body arrives as an untyped Object; writing it back to JSON and reading it as
            // RegisteredApplicationsUrl converts it into the typed DTO.
            String usersObject =  mapper.writeValueAsString(response.getBody());

            RegisteredApplicationsUrl registeredApplicationsUrl= mapper.readValue(usersObject, new TypeReference<RegisteredApplicationsUrl>() {});

            return RestResponse.httpOk(registeredApplicationsUrl);

        }catch (Exception ex) {
            // Unlike the other handlers, the failure is not logged; only its localized message is
            // returned.
            return RestResponse.httpFail(ex.getLocalizedMessage());
        }

    }

}
