/*
 * One column of a data source table: its name, the rule data type it maps to, and a readable
 * label.
 */
package com.jallebex.brm.datasource.dto;

public class DataBaseColumn {

    private String name;
    private String dataType;
    private String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
