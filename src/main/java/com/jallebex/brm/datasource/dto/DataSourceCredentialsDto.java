/*
 * New credentials for a stored data source, sent to replace its username and password.
 */
package com.jallebex.brm.datasource.dto;

public class DataSourceCredentialsDto {

    private int dataSourceId;
    private String username;
    private String password;

    public int getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(int dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
