/*
 * Maps a list of projects, each a name and a code, with status and message beside it. The shape
 * matches PayCompanyListModel, with project fields in place of company ones.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class PayProjectListModel {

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

        private String projectName;
        private String projectCode;

        public String getProjectName() {
            return projectName;
        }

        public String getProjectCode() {
            return projectCode;
        }
    }
}
