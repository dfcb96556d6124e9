/*
 * Maps the reply to a recharge request: data carries a url and an sn string, with status and
 * message beside it and getters only.
 */
package com.pelletec.shixiaobao.pay.model;

public class Recharge {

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
        private String sn;

        public String getUrl() {
            return url;
        }

        public String getSn() {
            return sn;
        }
    }
}
