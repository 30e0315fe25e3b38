/*
 * Pairs one string key with a value of any type, whether null, a number or text.
 */
package com.jallebex.brm.rule.dto;

public class KeyValueMapDto {

	private String key;
	private Object value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
