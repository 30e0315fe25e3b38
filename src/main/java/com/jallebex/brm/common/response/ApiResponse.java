/*
 * Builds a uniform JSON envelope for API replies. Static factories set a numeric status (200 for
 * OK, 500 for ERROR) plus an optional message and payload, all through one private builder.
 */
package com.jallebex.brm.common.response;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A null message or null data is left out of the serialized JSON; status is a primitive int, so it
 * always appears.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApiResponse {
    private int status;
    private String message;
    private Object data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public static ApiResponse OK() {
        return buildResponse(Status.OK, null, null);
    }

    public static ApiResponse OK(Object data) {
        return buildResponse(Status.OK, null, data);
    }

    /**
     * A String argument binds to this overload rather than OK(Object), so OK("done") sets the
     * message and leaves data null.
     */
    public static ApiResponse OK(String message) {
        return buildResponse(Status.OK, message, null);
    }

    public static ApiResponse OK(String message, Object data) {
        return buildResponse(Status.OK, message, data);
    }

    public static ApiResponse ERROR() {
        return buildResponse(Status.ERROR, null, null);
    }

    public static ApiResponse ERROR(String message) {
        return buildResponse(Status.ERROR, message, null);
    }

    public static ApiResponse ERROR(String message, Object data) {
        return buildResponse(Status.ERROR, message, data);
    }

    private static ApiResponse buildResponse(Status status, String message, Object data) {
        ApiResponse res = new ApiResponse();
        res.status = status.value;
        res.message = message;
        res.data = data;
        return res;
    }

    /**
     * Maps each outcome to the code that buildResponse copies into status.
     */
    enum Status {
        OK(200),
        ERROR(500);

        private int value;

        private Status(int value) {
            this.value = value;
        }
    }
}
