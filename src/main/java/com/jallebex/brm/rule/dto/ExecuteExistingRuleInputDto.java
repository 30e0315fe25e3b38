/*
 * Input for running an existing rule: an id, a list of key-value pairs and a flag. The flag's
 * accessors are isCdd and setCdd, so bean tools see the property as cdd.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class ExecuteExistingRuleInputDto {
	
	private boolean isCdd;
	private List<KeyValueMapDto> keyValueMapDto;
	private Integer id;
	
	
	public boolean isCdd() {
		return isCdd;
	}
	public void setCdd(boolean isCdd) {
		this.isCdd = isCdd;
	}
	public List<KeyValueMapDto> getKeyValueMapDto() {
		return keyValueMapDto;
	}
	public void setKeyValueMapDto(List<KeyValueMapDto> keyValueMapDto) {
		this.keyValueMapDto = keyValueMapDto;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	

}
