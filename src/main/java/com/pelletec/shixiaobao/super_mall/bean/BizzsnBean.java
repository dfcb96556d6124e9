/*
 * Response with status, message and a single string in data. It is read-only and filled from
 * outside.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class BizzsnBean {

    private int status;
    private String message;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
