/*
 * Audit columns shared by the BRM entities: who created or last updated a row, with the date and
 * the timestamp of each change.
 */
package com.jallebex.brm.entities;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Holds the audit fields that each subclass entity inherits. As a mapped superclass it has no
 * table of its own, so these eight columns appear in each subclass's table. Nothing here fills
 * them: every value stays null until a caller sets it, and the created and updated fields are set
 * independently of each other.
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {
	/**
	 * Version id for Java serialization; each subclass entity declares its own.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The name and the Long id of the creator are separate columns that nothing here keeps in
	 * step.
	 */
	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "created_by_id")
	private Long createdById;

	/**
	 * Keeps only the day; created_dttm below holds the full instant, and the two are set
	 * independently.
	 */
	@Column(name = "created_dt")
	private Date createdDt;

	@Column(name = "created_dttm")
	private Timestamp createdDttm;

	@Column(name = "updated_by")
	private String updatedBy;

	@Column(name = "updated_by_id")
	private Long updatedById;

	@Column(name = "updated_dt")
	private Date updatedDt;

	@Column(name = "updated_dttm")
	private Timestamp updatedDttm;

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Long getCreatedById() {
		return createdById;
	}

	public void setCreatedById(Long createdById) {
		this.createdById = createdById;
	}

	public Date getCreatedDt() {
		return createdDt;
	}

	public void setCreatedDt(Date createdDt) {
		this.createdDt = createdDt;
	}

	public Timestamp getCreatedDttm() {
		return createdDttm;
	}

	public void setCreatedDttm(Timestamp createdDttm) {
		this.createdDttm = createdDttm;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Long getUpdatedById() {
		return updatedById;
	}

	public void setUpdatedById(Long updatedById) {
		this.updatedById = updatedById;
	}

	public Date getUpdatedDt() {
		return updatedDt;
	}

	public void setUpdatedDt(Date updatedDt) {
		this.updatedDt = updatedDt;
	}

	public Timestamp getUpdatedDttm() {
		return updatedDttm;
	}

	public void setUpdatedDttm(Timestamp updatedDttm) {
		this.updatedDttm = updatedDttm;
	}

}
