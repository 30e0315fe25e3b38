/*
 * Maps a row of control_sheet_data_src_mapping through JPA, linking a control sheet id to a data
 * source id and a data source table id. Only integer ids are stored, so loading the linked records
 * needs separate lookups. The primary key is generated when the row is persisted.
 */
package com.jallebex.cdd.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "control_sheet_data_src_mapping")
public class ControlSheetDataSrcMappingMaster {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on persist, so new mappings are saved with id left null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "controlSheetDataSrcMappingSeq")
	@SequenceGenerator(name = "controlSheetDataSrcMappingSeq", sequenceName = "controlSheetDataSrcMappingSeq", allocationSize = 1)
	@Column(name = "id")
	private Integer id;

	/**
	 * These are plain integer columns with no JPA relationship annotations, so nothing cascades
	 * and no related entity loads with the row.
	 */
	@Column(name = "control_sheet_id")
	private Integer controlSheetId;

	@Column(name = "data_src_id")
	private Integer dataSrcId;

	@Column(name = "data_src_table_id")
	private Integer dataSrcTableId;

	public Integer getDataSrcTableId() {
		return dataSrcTableId;
	}

	public void setDataSrcTableId(Integer dataSrcTableId) {
		this.dataSrcTableId = dataSrcTableId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getControlSheetId() {
		return controlSheetId;
	}

	public void setControlSheetId(Integer controlSheetId) {
		this.controlSheetId = controlSheetId;
	}

	public Integer getDataSrcId() {
		return dataSrcId;
	}

	public void setDataSrcId(Integer dataSrcId) {
		this.dataSrcId = dataSrcId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
