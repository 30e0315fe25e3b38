/*
 * Exports rules to disk and imports them back. Export makes a folder named by the current time in
 * milliseconds, then one subfolder per rule holding rule.brm (the rule detail JSON passed through
 * RuleHelper.compress) and info.txt (the tables and columns of the rule's data source). Import
 * takes those two files as uploads and first checks info.txt against the target data source,
 * returning a message string rather than throwing on a mismatch. Only on a match does it
 * decompress and parse the rule detail, save a new rule under the given name and ids, store its
 * JSON, build its queries and execute them.
 */
package com.jallebex.brm.rule.service.impl;

import com.jallebex.brm.datasource.dao.DataSourceMasterDao;
import com.jallebex.brm.datasource.dto.DataBaseColumn;
import com.jallebex.brm.datasource.dto.DataBaseTable;
import com.jallebex.brm.datasource.dto.SourceNameDto;
import com.jallebex.brm.datasource.service.DataSourceBuilderService;
import com.jallebex.brm.domain.dao.DomainMasterDao;
import com.jallebex.brm.entities.RuleMaster;
import com.jallebex.brm.rule.dto.QueryDto;
import com.jallebex.brm.rule.dao.RuleMasterDao;
import com.jallebex.brm.rule.dto.BRMRule;
import com.jallebex.brm.rule.dto.IDDto;
import com.jallebex.brm.rule.dto.RuleDetail;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;
import com.jallebex.brm.rule.service.ExportImportRuleService;
import com.jallebex.brm.rule.service.RuleService;
import com.jallebex.brm.rule.service.helper.RuleHelper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ExportImportRuleServiceImpl implements ExportImportRuleService{
	
	@Autowired
	RuleMasterDao ruleMasterDao;
	
	@Autowired
	RuleService ruleService;
	
	@Autowired
	RuleHelper ruleHelper;
	
	@Autowired
	DomainMasterDao domainMasterDao;
	
	@Autowired
	DataSourceMasterDao dataSourceMasterDao;
	
	@Autowired
	DataSourceBuilderService dataSourceService;
	
	@Value("${rulesExportPath}")
	String rulesExportPath;

	@Override
	public void exportRules(List<Integer> ids) throws Exception {
		
		// With rulesExportPath set to /exports and a clock reading of 1000, the folder is
		// /exports/1000, so each export run gets its own folder.
		String parentPath = rulesExportPath + File.separator + System.currentTimeMillis();
		File pf = new File(parentPath);
		pf.mkdirs();
		
		List<RuleMaster> rules = ruleMasterDao.findAllById(ids);
		
		for (RuleMaster rule : rules) {
			// The full rule is loaded through ruleService because its detail and data source id
			// are needed; RuleMaster alone is not used further.
			BRMRule brmRuleDto = ruleService.getRule(rule.getRuleId());
			SourceNameDto sourceNameDto = new SourceNameDto();
			sourceNameDto.setDataSourceId(brmRuleDto.getDatasourceId());
			List<DataBaseTable> tableInfo = dataSourceService.getDataSourceTableDetails(sourceNameDto);
			
			// The folder is named after the rule name, so two rules with the same name share a
			// folder; mkdir then fails quietly and the later rule's files replace the earlier
			// ones.
			String childPath = parentPath + File.separator + brmRuleDto.getRuleName();
			File cf = new File(childPath);
			cf.mkdir();
			
			generateFiles(brmRuleDto, tableInfo, childPath);
			
			
		}
		
	}

	private void generateFiles(BRMRule rule, List<DataBaseTable> info, String childPath) throws Exception {
		
		// rule.brm keeps only the RuleDetail; the name, description, domain and data source are
		// supplied again as parameters on import.
		String path = childPath + File.separator + "rule.brm";
		File file = new File(path);
		FileWriter pw = new FileWriter(file);
		PrintWriter pr = new PrintWriter(pw);
		ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
		String json = ow.writeValueAsString(rule.getRuleDetail());
		// println ends the text with a line separator, and importRule joins lines with no
		// separator, so that break is dropped on reading.
		pr.println(RuleHelper.compress(json));
		pr.close();
		
		String path1 = childPath + File.separator + "info.txt";
		File file1 = new File(path1);
		FileWriter pw1 = new FileWriter(file1);
		PrintWriter pr1 = new PrintWriter(pw1);
		for (DataBaseTable tableInfo : info) {
			// The import check recognises a new table by a line with exactly two comma-separated
			// fields, so a comma inside a name changes how that line is read.
			pr1.println(tableInfo.getTable() + ", " + tableInfo.getSchemaName());
			for (DataBaseColumn columnInfo : tableInfo.getDbColumns()) {
				pr1.println(columnInfo.getName() + ", " + columnInfo.getDataType() + ", " + columnInfo.getLabel());
			}
		}
		pr1.close();
		
	}
	
	/**
	 * Produces compact JSON, unlike the pretty-printed writers elsewhere here; the catch rethrows
	 * the same exception unchanged.
	 */
	public String convertJsonToString(Object obj) throws Exception {
		ObjectMapper Obj = new ObjectMapper();
		try {
			return Obj.writeValueAsString(obj);

		} catch (Exception ex) {
			throw ex;
		}

	}

	@Override
	public String importRule(MultipartFile rule, MultipartFile info, Integer dataSourceId, Integer domainId,
			String ruleName, String ruleDescription) throws Exception {
		InputStream stream = rule.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		ObjectReader or = new ObjectMapper().readerFor(RuleDetail.class); 
		// Validation runs before the rule file is read, so a mismatch returns its message without
		// saving or executing anything.
		String flag = validateDatabaseTableInfo(info, dataSourceId);
		if (!flag.equalsIgnoreCase("Valid")) {
			br.close();
			return flag;
		}
		String line = "";
		String value = "";
		while((line = br.readLine()) != null) {
			value = value + "" + line;
		}
		br.close();
		
		System.out.println(value);
		// This reverses the RuleHelper.compress step done during export.
		String decodedJson = RuleHelper.decompress(value);
		RuleDetail ruleDetail = or.readValue(decodedJson);
		System.out.println(convertJsonToString(ruleDetail));
		
		BRMRule brmRule = new BRMRule();
		brmRule.setDatasourceId(dataSourceId);
		brmRule.setDomainId(domainId);
		brmRule.setRuleName(ruleName);
		brmRule.setRuleDescription(ruleDescription);
		
		// The rule is saved without its detail first to obtain the id, which saveJson and
		// generateAdvanceQuery both need.
		IDDto id = ruleService.saveRule(brmRule);
		brmRule.setRuleDetail(ruleDetail);
		brmRule.setRuleId(id.getId());
		
		ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
		String json = ow.writeValueAsString(ruleDetail);
		
		ruleService.saveJson(json, id.getId(), brmRule.getRuleDescription(), brmRule.getRuleName());
		
		RuleWorkspaceDto ruleWorkspace = new RuleWorkspaceDto();
		RuleDetail ruledetail = brmRule.getRuleDetail();
		ruleWorkspace.setAdvanceRule(ruledetail.isAdvanceRule());
		ruleWorkspace.setRuleId(id.getId());
		ruleWorkspace.setDatasourceId(brmRule.getDatasourceId());
		LinkedHashMap<String, QueryDto> map = new LinkedHashMap<>();
		// Non-advanced rules push their criteria to leaf nodes first; both branches then make the
		// same call to fill the map, whose insertion order is kept.
		if(!ruledetail.isAdvanceRule()) {
			ruledetail.pushCriteriaToLeafNode();
			ruledetail.generateAdvanceQuery(brmRule.getRuleDetail(), map, brmRule.getAllColumnNameList(),
					ruledetail.getAggregationLevel(),brmRule.getRuleId());
		} else {
			ruledetail.generateAdvanceQuery(brmRule.getRuleDetail(), map, brmRule.getAllColumnNameList(),
					ruledetail.getAggregationLevel(), brmRule.getRuleId());
		}
		ruleWorkspace.setQueryInfoMap(map);
		ruleService.executeQuery(ruleWorkspace, ruledetail);
		
		return "Rule imported successfully";
	}

	/**
	 * Only the data source's first table is compared with the first table block of the file; the
	 * first mismatch found is returned, otherwise "Valid".
	 */
	private String validateDatabaseTableInfo(MultipartFile info, Integer datasourceId) throws IOException {
		
		SourceNameDto sourceNameDto = new SourceNameDto();
		sourceNameDto.setDataSourceId(datasourceId);
		List<DataBaseTable> tableInfo = dataSourceService.getDataSourceTableDetails(sourceNameDto);
		// An empty table list throws IndexOutOfBoundsException here.
		String table = tableInfo.get(0).getTable();
		Map<String, Integer> columnMap = new HashMap<>();
		Map<String, String> datatypeMap = new HashMap<>();
		for (DataBaseColumn column : tableInfo.get(0).getDbColumns()) {
			columnMap.put(column.getName(), 1);
			datatypeMap.put(column.getName(), column.getDataType());
		}
		
		// Each table is a "table, schema" line followed by its "column, datatype, label" lines
		InputStream stream = info.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		String line = "";
		int no = 1;
		while ((line = br.readLine()) != null) {
			String[] s = line.split(",");
			if (no > 1 && s.length == 2)
				break; // the next table's header: only the first table is checked
			if (no == 1) {
				if(!s[0].trim().equalsIgnoreCase(table))
					return "Incorrect table name";
			} else {
				// Column names must match exactly after trimming, while the table name and data
				// type ignore case; labels are never checked.
				if (columnMap.get(s[0].trim()) == null)
					return "Column does not exist";
				// A stored type VARCHAR and a file field " varchar" pass, since the field is
				// trimmed and compared ignoring case.
				if (!datatypeMap.get(s[0].trim()).equalsIgnoreCase(s[1].trim()))
					return "Incorrect column datatype";
			}
			no++;
		}
		// An empty info file also returns "Valid", because the loop never runs.
		return "Valid";
	}

	
	
}
