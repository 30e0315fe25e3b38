/*
 * Describes a column to add to a table in a stored data source, as a plain holder with no logic.
 * It names the source, schema and table, then the new column's name and type and a length.
 */
package com.jallebex.brm.domain.dto;

public class NewColumnDto {

    /**
     * An Integer, so it is null until set, unlike the int ids in DataSourceDto and DbDetailsDto.
     */
    private Integer dataSourceId;
    private String schemaName;
    private String selectedTable;
    private String columnName;
    private String dataType;
    /**
     * An Integer, so it may be left null. Nothing here ties it to dataType or checks that it is
     * positive.
     */
    private Integer numberLength;


    public Integer getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(Integer dataSourceId) {
        this.dataSourceId = dataSourceId;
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

    public Integer getNumberLength() {
        return numberLength;
    }

    public void setNumberLength(Integer numberLength) {
        this.numberLength = numberLength;
    }
}
