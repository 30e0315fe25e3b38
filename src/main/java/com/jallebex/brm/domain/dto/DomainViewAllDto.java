/*
 * Summary of one domain for a list view, held as a plain object with getters and setters and no
 * logic. It carries the domain's id, name, description, and who created and last updated it with
 * the day of each.
 */
package com.jallebex.brm.domain.dto;

import java.sql.Date;

public class DomainViewAllDto {

    /**
     * An Integer, so it is null until set.
     */
    private Integer domainId;
    private String domainName;
    private String domainDescription;
    private String createdBy;
    /**
     * java.sql.Date keeps only the day. Unlike BaseEntity, this class has no timestamp or user id
     * fields.
     */
    private Date createdDate;
    private String updatedBy;
    private Date updatedDate;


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

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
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

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}
