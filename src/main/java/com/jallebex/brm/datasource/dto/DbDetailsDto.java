/*
 * Connection details for one external database: driver class, JDBC url or its parts (type prefix,
 * ip, port, database name) and credentials, plus the schema, table and column a query or ALTER
 * statement works on.
 */
package com.jallebex.brm.datasource.dto;

/**
 * Plain mutable holder with one getter and setter per field and no logic. It joins connection
 * settings and the target of one statement in a single object, so one instance carries both how to
 * connect and what to act on. The strings start null, and port and dsId start at 0, until they are
 * set.
 */
public class DbDetailsDto {

    private String driverClass;
    /**
     * The whole JDBC url sits beside its separate parts: databaseType, ip, port and databaseName.
     * Nothing in this class builds one from the others or checks that the two agree.
     */
    private String url;
    private String username;
    private String passowrd;
    private String ip;
    /**
     * An int, so an unset port reads as 0 rather than null.
     */
    private int port;
    private String databaseName;
    private String databaseType;
    /**
     * Id of a stored data source; an int, so it reads as 0 until set.
     */
    private int dsId;
    private String schemaName;
    private String selectedTable;
    private String columnName;
    /**
     * A free-form string; nothing here checks it against any list of types.
     */
    private String dataType;
    /**
     * Kept apart from columnName; this class stores both as given and relates neither to the
     * other.
     */
    private String variableColumnName;

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    public int getDsId() {
        return dsId;
    }

    public void setDsId(int dsId) {
        this.dsId = dsId;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSelectedTable() {
        return selectedTable;
    }

    public void setSelectedTable(String selectedTable) {
        this.selectedTable = selectedTable;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getVariableColumnName() {
        return variableColumnName;
    }

    public void setVariableColumnName(String variableColumnName) {
        this.variableColumnName = variableColumnName;
    }
}
