/*
 * Wraps a list of finished-project records whose element type is the inner CompanyProjectDidModel
 * class. The outer data list and each record's photo list are stored and returned as the same
 * references the setters receive, so changes made through either side are shared. Primitive fields
 * default to 0 and object fields to null until set, and no method checks or converts values.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

import java.util.List;

/**
 * 已做项目的总包对象
 */
public class CompanyProjectDid extends CompanyResponseBase {
    /**
     * Null until setData runs, so callers must check it before iterating.
     */
    private List<CompanyProjectDidModel> data;

    public List<CompanyProjectDidModel> getData() {
        return data;
    }

    public void setData(List<CompanyProjectDidModel> data) {
        this.data = data;
    }


    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing
     * CompanyProjectDid, and plain Java code must create it through an outer instance, as
     * outer.new CompanyProjectDidModel().
     */
    public class CompanyProjectDidModel {
        private String constructUnit;       //建设单位
        private String contractorName;      //承包商
        private int credit;                 //授予信用分数
        private String projectAddress;      //项目地址
        /**
         * Area is kept as a String, not a number, so any arithmetic on it needs parsing first.
         */
        private String projectArea;         //项目面积
        private String projectCode;         //项目编号
        /**
         * Start and end are raw long values; this class does no date conversion and does not check
         * that the end falls after the start.
         */
        private long projectEnd;            //完工时间
        private String projectName;         //项目名称
        private long projectStart;          //开工时间
        private List<String> finishPhotoes;//竣工照片

        public String getConstructUnit() {
            return constructUnit;
        }

        public void setConstructUnit(String constructUnit) {
            this.constructUnit = constructUnit;
        }

        public String getContractorName() {
            return contractorName;
        }

        public void setContractorName(String contractorName) {
            this.contractorName = contractorName;
        }

        public int getCredit() {
            return credit;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public void setProjectAddress(String projectAddress) {
            this.projectAddress = projectAddress;
        }

        public String getProjectArea() {
            return projectArea;
        }

        public void setProjectArea(String projectArea) {
            this.projectArea = projectArea;
        }

        public String getProjectCode() {
            return projectCode;
        }

        public void setProjectCode(String projectCode) {
            this.projectCode = projectCode;
        }

        public long getProjectEnd() {
            return projectEnd;
        }

        public void setProjectEnd(long projectEnd) {
            this.projectEnd = projectEnd;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public long getProjectStart() {
            return projectStart;
        }

        public void setProjectStart(long projectStart) {
            this.projectStart = projectStart;
        }

        public List<String> getFinishPhotoes() {
            return finishPhotoes;
        }

        public void setFinishPhotoes(List<String> finishPhotoes) {
            this.finishPhotoes = finishPhotoes;
        }
    }
}
