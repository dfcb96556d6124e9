/*
 * Maps a response whose data is a single string, beside the usual status and message.
 */
package com.pelletec.shixiaobao.pay.model;

public class GetPayResultModel {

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
