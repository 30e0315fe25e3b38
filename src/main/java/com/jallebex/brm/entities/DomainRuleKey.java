/*
 * Embeddable pair of a domain id and a data-source id, mapped to columns DOMAIN_ID and
 * data_src_id.
 */
package com.jallebex.brm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DomainRuleKey implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are boxed Integers, so null marks an unset id.
	 */
	@Column(name = "DOMAIN_ID")
	Integer domainId;

	@Column(name = "data_src_id")
	Integer dataSrcId;

	public Integer getDomainId() {
		return domainId;
	}

	public void setDomainId(Integer domainId) {
		this.domainId = domainId;
	}

	public Integer getDataSrcId() {
		return dataSrcId;
	}

	public void setDataSrcId(Integer dataSrcId) {
		this.dataSrcId = dataSrcId;
	}

}
