/*
 * Wraps a list of finished-project records for the team side; data is the list itself, with no
 * paging wrapper. Each GroupProjectDidModel holds names, an address, raw long start and end
 * values, int scores and scale, a type name and a list of photo strings. The record class is a
 * non-static inner class, so it keeps a reference to an enclosing GroupProjectDid. Getters and
 * setters store and return values as given.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

/**
 * 已做项目的总包对象
 */
public class GroupProjectDid extends GroupBaseResponse {
    /**
     * Null until setData runs; the list is kept as the same reference the caller passes.
     */
    private List<GroupProjectDidModel> data;

    public List<GroupProjectDidModel> getData() {
        return data;
    }

    public void setData(List<GroupProjectDidModel> data) {
        this.data = data;
    }


    public class GroupProjectDidModel {
        private String projectName;                 //工程名称
        private String contractorName;              //承包商
        /**
         * Unlike the camel-case fields, these two use underscore names, and their accessors follow
         * them as getProject_start and getProject_end. Both are plain longs, with no conversion
         * and no check that the end follows the start.
         */
        private long project_start;                 //开工时间
        private long project_end;                   //完工时间
        private String projectAddress;              //项目地址
        private String affiliatedunit;              //隶属单位
        private String teamContractor;              //工程总包
        private int credit;                         //授予信用分数
        /**
         * Stored as an int with no range check; defaults to 0 when absent.
         */
        private int evaluationIdorganizationskills;
        /**
         * scale is an int here, while CompanyProjectDid keeps its area as a String, so code
         * reading both must convert one of them.
         */
        private int scale;                          //项目面积
        private String teamTypeName;                //项目类型
        /**
         * The getter returns the same list reference that was stored, so changes made through it
         * alter this record; the list is null until set.
         */
        private List<String> finishPhotoInfo;       //竣工照片

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getContractorName() {
            return contractorName;
        }

        public void setContractorName(String contractorName) {
            this.contractorName = contractorName;
        }

        public long getProject_start() {
            return project_start;
        }

        public void setProject_start(long project_start) {
            this.project_start = project_start;
        }

        public long getProject_end() {
            return project_end;
        }

        public void setProject_end(long project_end) {
            this.project_end = project_end;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public void setProjectAddress(String projectAddress) {
            this.projectAddress = projectAddress;
        }

        public String getAffiliatedunit() {
            return affiliatedunit;
        }

        public void setAffiliatedunit(String affiliatedunit) {
            this.affiliatedunit = affiliatedunit;
        }

        public String getTeamContractor() {
            return teamContractor;
        }

        public void setTeamContractor(String teamContractor) {
            this.teamContractor = teamContractor;
        }

        public int getCredit() {
            return credit;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public int getEvaluationIdorganizationskills() {
            return evaluationIdorganizationskills;
        }

        public void setEvaluationIdorganizationskills(int evaluationIdorganizationskills) {
            this.evaluationIdorganizationskills = evaluationIdorganizationskills;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public String getTeamTypeName() {
            return teamTypeName;
        }

        public void setTeamTypeName(String teamTypeName) {
            this.teamTypeName = teamTypeName;
        }

        public List<String> getFinishPhotoInfo() {
            return finishPhotoInfo;
        }

        public void setFinishPhotoInfo(List<String> finishPhotoInfo) {
            this.finishPhotoInfo = finishPhotoInfo;
        }
    }
}
