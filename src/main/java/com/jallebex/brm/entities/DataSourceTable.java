/*
 * JPA entity for one table registered under a data source. It records the schema, the table name
 * and a copy of the source name, and links many rows to one DataSourceMaster. Other mappings come
 * from BaseEntity.
 */
package com.jallebex.brm.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "data_source_table")
public class DataSourceTable extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * The generator declared below uses allocationSize 1, so ids are not reserved in blocks.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "dataSourceTableSeq")
	@SequenceGenerator(name = "dataSourceTableSeq", sequenceName = "dataSourceTableSeq", allocationSize = 1)
	@Column(name = "data_tbl_id")
	private int dataTblId;
	
	/**
	 * The join column is data_Src_Id. Several table rows can point to the same DataSourceMaster.
	 */
	@ManyToOne
	@JoinColumn(name = "data_Src_Id")
	private DataSourceMaster dataSourceMaster;

	/**
	 * A separate column; nothing in this class keeps it in step with the linked source's own name.
	 */
	@Column(name = "data_src_name")
	private String dataSrcName;

	@Column(name = "table_schema")
	private String tableSchema;

	@Column(name = "table_name")
	private String tableName;

	public int getDataTblId() {
		return dataTblId;
	}

	public void setDataTblId(int dataTblId) {
		this.dataTblId = dataTblId;
	}

	public String getDataSrcName() {
		return dataSrcName;
	}

	public void setDataSrcName(String dataSrcName) {
		this.dataSrcName = dataSrcName;
	}

	public String getTableSchema() {
		return tableSchema;
	}

	public void setTableSchema(String tableSchema) {
		this.tableSchema = tableSchema;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public DataSourceMaster getDataSourceMaster() {
		return dataSourceMaster;
	}

	public void setDataSourceMaster(DataSourceMaster dataSourceMaster) {
		this.dataSourceMaster = dataSourceMaster;
	}
	
}
