/*
 * Holds a single response payload in a plain object; the static factories ok, error and
 * unauthorized each build one from a payload, and callers read or replace it through getData and
 * setData.
 */
package com.jallebex.util;

import org.springframework.http.HttpStatus;

/**
 *  this class is used to aggregate the server response
 *
 */
public class ReflectionResponse{

    private Object data;

    /**
     * Leaves data null until setData is called.
     */
    public ReflectionResponse(){}

    /** Parameters
     * @param data : Data what we want to send in the response data.
     * @param status  :Status of the response.
     */
    public ReflectionResponse(Object data, HttpStatus status){
        this.data=data;
    }

    /** returning type of the object
     * @return : ReflectionResponse.
     */
    public static ReflectionResponse ok(Object data){
        return new ReflectionResponse(data,HttpStatus.OK);
    }

    public static ReflectionResponse error(Object data){
        return new ReflectionResponse(data,HttpStatus.INTERNAL_SERVER_ERROR);
    }

    /** returns the unauthorized operation
     * @return.
     */
    public static ReflectionResponse unauthorized(Object data){
        return new ReflectionResponse(data,HttpStatus.UNAUTHORIZED);
    }


    public Object getData() {
        return data;
    }

    /**
     * Replaces the payload; null is stored as is.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
