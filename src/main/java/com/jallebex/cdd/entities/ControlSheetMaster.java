/*
 * Maps a row of control_sheet through JPA: the sheet's name, description, group-by variable, run
 * day period and target schema and table, plus the audit columns from BaseEntity. Its id is the
 * control_sheet_id that control_sheet_data_src_mapping rows refer to.
 */
package com.jallebex.cdd.entities;

import com.jallebex.brm.entities.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "control_sheet")
public class ControlSheetMaster extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Left null on a new row and filled in by the JPA provider, from the generator named
	 * controlSheetSeq, when the row is first persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "controlSheetSeq")
	@SequenceGenerator(name = "controlSheetSeq", sequenceName = "controlSheetSeq", allocationSize = 1)
	@Column(name = "id")
	private Integer id;

	@Column(name = "sheet_name")
	private String sheetName;

	@Column(name = "sheet_desc")
	private String sheetDesc;

	@Column(name = "group_by_variable")
	private String groupByVariable;

	/**
	 * Kept as an Integer so the column can hold null and reads back as null instead of 0.
	 */
	@Column(name = "run_day_period")
	private Integer runDayPeriod;

	@Column(name = "target_schema_name")
	private String targetSchemaName;

	@Column(name = "target_table_name")
	private String targetTableName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public String getSheetDesc() {
		return sheetDesc;
	}

	public void setSheetDesc(String sheetDesc) {
		this.sheetDesc = sheetDesc;
	}

	public String getGroupByVariable() {
		return groupByVariable;
	}

	public void setGroupByVariable(String groupByVariable) {
		this.groupByVariable = groupByVariable;
	}

	public Integer getRunDayPeriod() {
		return runDayPeriod;
	}

	public void setRunDayPeriod(Integer runDayPeriod) {
		this.runDayPeriod = runDayPeriod;
	}

	public String getTargetSchemaName() {
		return targetSchemaName;
	}

	public void setTargetSchemaName(String targetSchemaName) {
		this.targetSchemaName = targetSchemaName;
	}

	public String getTargetTableName() {
		return targetTableName;
	}

	public void setTargetTableName(String targetTableName) {
		this.targetTableName = targetTableName;
	}
}
