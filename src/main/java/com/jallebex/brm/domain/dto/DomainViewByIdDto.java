/*
 * Full detail of one domain as a plain data object with getters and setters and no logic. It holds
 * the name, description, linked data source ids and audit fields. It has no domain id field, so
 * the caller must already know which domain it describes. Each audit change comes as both a day
 * and a timestamp, matching the Dt and Dttm pairs in BaseEntity, but the user id fields are left
 * out.
 */
package com.jallebex.brm.domain.dto;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

public class DomainViewByIdDto {

    private String domainName;
    private String domainDescription;
    /**
     * One Integer per linked data source; the list is null until set.
     */
    private List<Integer> dataSourceId;
    private String createdBy;
    /**
     * Keeps only the day; createdDttm beside it holds the full time, and each is set separately.
     */
    private Date createdDt;
    private Timestamp createdDttm;
    private String updatedBy;
    private Date updatedDt;
    private Timestamp updatedDttm;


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

    public List<Integer> getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(List<Integer> dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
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
