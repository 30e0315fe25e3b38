/*
 * JPA entity for a business domain: a named group of data sources that its rules run against.
 * It owns the domain_data_source join table that links it to DataSourceMaster rows.
 */
package com.jallebex.brm.entities;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Maps one row of domain_master; the id is assigned by a table-based generator on persist. As
 * owner of the many-to-many, its dataSource set is what JPA writes to domain_data_source, one row
 * per linked DataSourceMaster. DataSourceMaster.domainMaster mirrors this set, and removeDomain
 * there keeps both sides in step.
 */
@Entity
@Table(name = "domain_master")
public class DomainMasterEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "domainMasterSeq")
	@SequenceGenerator(name = "domainMasterSeq", sequenceName = "domainMasterSeq", allocationSize = 1)
	@Column(name = "DOMAIN_ID")
	private Integer domainId;

	@Column(name = "domain_name")
	private String domainName;

	@Column(name = "domain_description")
	private String domainDescription;

	/**
	 * ManyToMany fetches lazily by default, so the set is loaded on first access inside an open
	 * persistence context. It starts empty rather than null, so callers can add to it without a
	 * null check.
	 */
	@ManyToMany
	@JoinTable(name = "domain_data_source", joinColumns = @JoinColumn(name = "DOMAIN_ID"), inverseJoinColumns = @JoinColumn(name = "data_src_id"))
	private Set<DataSourceMaster> dataSource = new HashSet<>();

	public Integer getDomainId() {
		return domainId;
	}

	public void setDomainId(Integer domainId) {
		this.domainId = domainId;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDomainDescription() {
		return domainDescription;
	}

	public void setDomainDescription(String domainDescription) {
		this.domainDescription = domainDescription;
	}

	public Set<DataSourceMaster> getDataSource() {
		return dataSource;
	}

	/**
	 * Replacing the whole set leaves the mirror sets in DataSourceMaster untouched. JPA still
	 * writes the join table from the new set.
	 */
	public void setDataSource(Set<DataSourceMaster> dataSource) {
		this.dataSource = dataSource;
	}

}
