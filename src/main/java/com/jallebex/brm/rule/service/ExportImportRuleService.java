/*
 * Declares the contract for exporting rules by id and for importing a rule from an uploaded rules
 * file plus a table info file.
 */
package com.jallebex.brm.rule.service;

import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface ExportImportRuleService {

	void exportRules(List<Integer> ruleIds) throws IOException, Exception ;
	String importRule(MultipartFile rule, MultipartFile info, Integer dataSourceId, Integer domainId, String ruleName, String ruleDescription) throws Exception;
}
