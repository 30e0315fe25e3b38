/*
 * Body of every REST answer: whether the call succeeded, a message and the data it returns.
 * httpOk wraps data in a 200 answer, httpFail wraps a message in a 500 answer.
 */
package com.jallebex.brm.datasource.dto;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class RestResponse {
    private boolean success;
    private String message;
    private Object data;

    public RestResponse(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static ResponseEntity<RestResponse> httpOk() {
        return httpOk(null);
    }

    public static ResponseEntity<RestResponse> httpOk(Object data) {
        return new ResponseEntity<>(new RestResponse(true, "success", data), HttpStatus.OK);
    }

    public static ResponseEntity<RestResponse> httpFail(String message) {
        return new ResponseEntity<>(new RestResponse(false, message, null), HttpStatus.INTERNAL_SERVER_ERROR);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
