/*
 * A data source as the client submits or sees it: its name, database type, database name, host,
 * port and credentials, with the stored id once it is saved.
 */
package com.jallebex.brm.datasource.dto;

/**
 * Plain data holder with one getter and setter per field and no logic of its own. Every field
 * keeps Java's default until a setter runs: null for the strings, 0 for the ints. A fresh instance
 * therefore reads back id 0 and port 0.
 */
public class DataSourceDto {

    /**
     * An int, so it cannot be null; a source that has not been saved reads as 0 here.
     */
    private int dataSourceId;
    private String datasourceName;
    private String databaseType;
    private String databaseName;
    private String ip;
    /**
     * An int, so a port that was never set reads as 0 rather than null.
     */
    private int port;
    private String username;
    /**
     * Holds the password exactly as the setter received it; the getter and setter keep the field's
     * spelling.
     */
    private String passowrd;

    public int getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(int dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public void setDatasourceName(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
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

    public String getPassowrd() {
        return passowrd;
    }

    public void setPassowrd(String passowrd) {
        this.passowrd = passowrd;
    }
}
