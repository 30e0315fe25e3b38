/*
 * Summary of one stored data source for lists: id, name and type with the created and updated
 * audit fields.
 */
package com.jallebex.brm.datasource.dto;

import java.sql.Date;

/**
 * Plain holder with one getter and setter per field and no logic. Unlike DataSourceDto, the id is
 * an Integer, so an unset id is null rather than 0. The audit fields follow BaseEntity's created
 * and updated columns, but only the day form is carried, not the timestamp.
 */
public class SourceNameDto {

    private Integer dataSourceId;
    private String datasourceName;
    /**
     * Named dataSourceType here but databaseType in DataSourceDto; both are plain strings and
     * nothing maps one onto the other.
     */
    private String dataSourceType;
    private String createdBy;
    /**
     * The creator's name and the creator's Long id are separate fields that nothing here keeps in
     * step.
     */
    private Long createdById;
    /**
     * java.sql.Date keeps only the day, with no time of day.
     */
    private Date createdDate;
    private String updatedBy;
    private Long updatedById;
    private Date updatedDate;

    public Integer getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(Integer dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public void setDatasourceName(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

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

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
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

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}
