/*
 * Holds a data source id paired with a table name as a mutable bean; both fields start null, and
 * each getter returns exactly what its setter stored.
 */
package com.jallebex.cdd.dto;

public class DatasrcMasterAndTabledto {

    private Integer datasrcId;

    private String datasrcTableName;

    public Integer getDatasrcId() {
        return datasrcId;
    }

    public void setDatasrcId(Integer datasrcId) {
        this.datasrcId = datasrcId;
    }

    public String getDatasrcTableName() {
        return datasrcTableName;
    }

    public void setDatasrcTableName(String datasrcTableName) {
        this.datasrcTableName = datasrcTableName;
    }

}
