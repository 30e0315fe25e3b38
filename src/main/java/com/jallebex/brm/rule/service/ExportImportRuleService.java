/*
 * Declares the contract for exporting rules by id and for importing a rule from an uploaded rules
 * file plus an SQL file.
 */
package com.jallebex.brm.rule.service;

import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface ExportImportRuleService {

	void exportRules(List<Integer> ruleIds) throws IOException, Exception ;
	String importRule(MultipartFile rulesFile, MultipartFile sqlFile, Integer userId, Integer domainId, String domainName, String roleId) throws Exception;
}
