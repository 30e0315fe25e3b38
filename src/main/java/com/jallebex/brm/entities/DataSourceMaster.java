/*
 * JPA entity for one registered external database: its name, type, host, port and credentials.
 * Domains link to it through the domain_data_source join table, owned by DomainMasterEntity.
 */
package com.jallebex.brm.entities;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Maps one row of data_source_master. The id is assigned by a table-based generator on persist.
 * The link to domains is the inverse side of the many-to-many owned by
 * DomainMasterEntity.dataSource, so JPA writes the join table only from the domain's set.
 * removeDomain updates both sides in memory so that the two agree.
 */
@Entity
@Table(name = "data_source_master")
public class DataSourceMaster extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an entity read back before it is persisted has id 0; JPA fills the real id on
	 * persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "dataSourceMasterSeq")
	@SequenceGenerator(name = "dataSourceMasterSeq", sequenceName = "dataSourceMasterSeq", allocationSize = 1)
	@Column(name = "data_src_id")
	private int dataSrcId;

	@Column(name = "data_src_name")
	private String dataSrcName;

	@Column(name = "data_src_type")
	private String dataSrcType;

	@Column(name = "data_base_name")
	private String dataBaseName;

	@Column(name = "ip")
	private String ip;

	/**
	 * An int, so an unset port is saved as 0 rather than null.
	 */
	@Column(name = "port")
	private int port;

	@Column(name = "username")
	private String username;

	@Column(name = "password")
	private String password;

	/**
	 * mappedBy makes this the inverse side: JPA writes domain_data_source only from
	 * DomainMasterEntity.dataSource. Adding to or removing from this set alone changes nothing
	 * stored. The set starts empty rather than null.
	 */
	@ManyToMany(mappedBy = "dataSource")
	private Set<DomainMasterEntity> domainMaster = new HashSet<>();

	/**
	 * First removes this source from the domain's owning set, which is the change JPA writes to
	 * the join table when it flushes. Then it drops the domain from this side, so both sets stay
	 * consistent in memory.
	 */
	public void removeDomain(DomainMasterEntity domain) {
		domain.getDataSource().remove(this);
		domainMaster.remove(domain);
	}

	public int getDataSrcId() {
		return dataSrcId;
	}

	public void setDataSrcId(int dataSrcId) {
		this.dataSrcId = dataSrcId;
	}

	public String getDataSrcName() {
		return dataSrcName;
	}

	public void setDataSrcName(String dataSrcName) {
		this.dataSrcName = dataSrcName;
	}

	public String getDataSrcType() {
		return dataSrcType;
	}

	public void setDataSrcType(String dataSrcType) {
		this.dataSrcType = dataSrcType;
	}

	public String getDataBaseName() {
		return dataBaseName;
	}

	public void setDataBaseName(String dataBaseName) {
		this.dataBaseName = dataBaseName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Set<DomainMasterEntity> getDomainMaster() {
		return domainMaster;
	}

	/**
	 * Replacing the whole set leaves every domain's owning dataSource set unchanged, so the stored
	 * links stay as they are.
	 */
	public void setDomainMaster(Set<DomainMasterEntity> domainMaster) {
		this.domainMaster = domainMaster;
	}

}
