/*
 * Carries a response made of a list of rows, each a list of arbitrary values, together with a
 * message string.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class RuleResponse {

    private List<List<Object>> finalResponse;
    private String message;

    public List<List<Object>> getFinalResponse() {
        return finalResponse;
    }

    public void setFinalResponse(List<List<Object>> finalResponse) {
        this.finalResponse = finalResponse;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
