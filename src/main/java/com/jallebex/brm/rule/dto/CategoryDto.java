/*
 * Mutable bean pairing a domain id with a category name. Both fields start null, and each setter
 * stores its argument unchanged.
 */
package com.jallebex.brm.rule.dto;

public class CategoryDto {

	private Integer domainId;
	private String category;

	public Integer getDomainId() {
		return domainId;
	}

	public void setDomainId(Integer domainId) {
		this.domainId = domainId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
