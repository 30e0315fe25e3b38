/*
 * Holds one scored variable of a scorecard run: the variable's name and value, its weight, its
 * score and the weighted score. Every field starts null.
 */
package com.jallebex.cdd.dto;

public class ScoreDto {

    private String variableName;

    private String variableValue;

    private Double weight;

    private Integer score;

    private Double wt_score;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Double getWt_score() {
        return wt_score;
    }

    public void setWt_score(Double wt_score) {
        this.wt_score = wt_score;
    }

}
