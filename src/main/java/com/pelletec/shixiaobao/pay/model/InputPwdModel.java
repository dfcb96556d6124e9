/*
 * Maps a response whose data holds only a url string, next to status and message, with getters and
 * no setters.
 */
package com.pelletec.shixiaobao.pay.model;

public class InputPwdModel {

    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
