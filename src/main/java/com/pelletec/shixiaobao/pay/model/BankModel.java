/*
 * Maps a response of bank names and codes. Unlike its sibling models it has no message field, so
 * only status and the data list can be read.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class BankModel {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String bankName;
        private String bankCode;

        public String getBankName() {
            return bankName;
        }

        public String getBankCode() {
            return bankCode;
        }
    }
}
