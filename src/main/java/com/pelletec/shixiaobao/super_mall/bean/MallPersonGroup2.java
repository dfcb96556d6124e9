/*
 * Wraps a status and a list of entries pairing a construction unit with a project name and project
 * code. It matches MallPersonGroup field for field except that constructionUnit replaces teamName,
 * so code reading one type cannot take the other without mapping.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class MallPersonGroup2 {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String constructionUnit;
        private String projectName;
        private String projectCode;

        public String getConstructionUnit() {
            return constructionUnit;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getProjectCode() {
            return projectCode;
        }
    }
}
