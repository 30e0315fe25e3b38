/*
 * Holds a control sheet's id, name and description, its group-by variable, run day period and
 * target schema and table names as a mutable bean. Every field starts null.
 */
package com.jallebex.cdd.dto;

/**
 * Has the same seven fields, by name and type, as the ControlSheetMaster entity, so one maps onto
 * the other field by field. CddTest's ongoing sheet test posts these names as JSON without an id
 * and reads them back under the same names.
 */
public class ControlSheetDto {

    /**
     * Stays null in a create request that sends no id, as CddTest's save call does.
     */
    private Integer id;

    private String sheetName;

    private String sheetDesc;

    private String groupByVariable;

    /**
     * An Integer, so a missing value stays null rather than becoming 0; CddTest saves 7 and reads
     * 7 back.
     */
    private Integer runDayPeriod;

    private String targetSchemaName;

    private String targetTableName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getSheetDesc() {
        return sheetDesc;
    }

    public void setSheetDesc(String sheetDesc) {
        this.sheetDesc = sheetDesc;
    }

    public String getGroupByVariable() {
        return groupByVariable;
    }

    public void setGroupByVariable(String groupByVariable) {
        this.groupByVariable = groupByVariable;
    }

    public Integer getRunDayPeriod() {
        return runDayPeriod;
    }

    public void setRunDayPeriod(Integer runDayPeriod) {
        this.runDayPeriod = runDayPeriod;
    }

    public String getTargetSchemaName() {
        return targetSchemaName;
    }

    public void setTargetSchemaName(String targetSchemaName) {
        this.targetSchemaName = targetSchemaName;
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    public void setTargetTableName(String targetTableName) {
        this.targetTableName = targetTableName;
    }

}
