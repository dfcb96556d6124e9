/*
 * Maps a list of companies, each with a display name and a user code. getData returns the list as
 * held, not a copy.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class PayCompanyListModel {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String companyName;
        private String companyUserCode;

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyUserCode() {
            return companyUserCode;
        }
    }
}
