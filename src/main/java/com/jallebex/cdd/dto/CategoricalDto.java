/*
 * Holds one categorical row read from an imported file: a label and its value, both as strings.
 */
package com.jallebex.cdd.dto;

public class CategoricalDto {

    private String label;

    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
