/*
 * Wraps a status and a list of entries linking a team name to a project name and project code.
 * MallPersonGroup2 has the same shape, but its entries carry constructionUnit where these carry
 * teamName.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class MallPersonGroup {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String teamName;
        private String projectName;
        private String projectCode;

        public String getTeamName() {
            return teamName;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getProjectCode() {
            return projectCode;
        }
    }
}
