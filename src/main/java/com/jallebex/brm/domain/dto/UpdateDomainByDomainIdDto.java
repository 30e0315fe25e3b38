/*
 * Names a domain by its id and carries its new name, description and the ids of the data sources
 * it should link to. It is a plain holder with no logic.
 */
package com.jallebex.brm.domain.dto;

import java.util.List;

public class UpdateDomainByDomainIdDto {

    private Integer domainId;
    private String domainName;
    private String domainDescription;
    /**
     * One Integer per data source. This class does not check for a null list, an empty list or
     * repeated ids, and setting it changes no stored link by itself.
     */
    private List<Integer> dataSourceId;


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

    public List<Integer> getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(List<Integer> dataSourceId) {
        this.dataSourceId = dataSourceId;
    }
}
