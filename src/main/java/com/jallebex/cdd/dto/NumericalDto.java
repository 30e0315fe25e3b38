/*
 * Holds one numerical row read from an imported file: a lower bound, an upper bound and a value,
 * all kept as strings exactly as read.
 */
package com.jallebex.cdd.dto;

public class NumericalDto {

    private String lower;

    private String upper;

    private String value;

    public String getLower() {
        return lower;
    }

    public void setLower(String lower) {
        this.lower = lower;
    }

    public String getUpper() {
        return upper;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
