/*
 * Serializable response envelope with status, message and a list of DataBean project records. It
 * is shaped like GroupProject, but each record stores a single affiliated unit as a flat name/code
 * pair and adds team and category fields. Both classes are mutable beans with private fields, and
 * toString renders a record as one line. teamId, teamName and engCategoryId have getters only, so
 * code using the class cannot assign them; they get values only from something that writes fields
 * directly, such as Java deserialization or a reflection-based JSON mapper.
 */
package com.pelletec.shixiaobao.role_group.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so any field change alters the derived one and stops older
 * serialized copies from being read.
 */
public class ProjectNameListBean implements Serializable {

    private int status;
    private String message;
    /**
     * getData returns the stored list itself, or null when nothing was assigned.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * This shares the simple name DataBean with GroupProject's nested record, so code that uses
     * both must refer to each through its outer class.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String projectCode;
        private String projectName;
        private String projectArea;
        private String contractorName;
        private String constructionUnit;
        private String projectScale;
        private long projectStart;
        private long projectEnd;
        private int projectType;
        private String projectAddress;
        private String projectStage;
        private int projectCourse;
        private int projectDataStatus;
        private String constructUnit;
        /**
         * Stored as doubles, so the two prices carry binary rounding in any arithmetic.
         */
        private double projectTotalPrice;
        private String managerUserCode;
        private String constructUserCode;
        private String constructUnitCode;
        private double adjustProjectPrice;
        private String adjustReason;
        private String engineeringStandard;
        private String provinceArea;
        private String provinceCode;
        private String cityArea;
        private String cityCode;
        private String projectTypeName;
        /**
         * A record holds one affiliated unit as two flat strings, where GroupProject keeps a list
         * of them.
         */
        private String affiliatedUnitsCode;
        private String affiliatedUnitsName;
        /**
         * When the source supplies nothing, teamId and engCategoryId stay 0 and teamName stays
         * null.
         */
        private int teamId;
        private String teamName;
        private int engCategoryId;

        public int getTeamId() {
            return teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public int getEngCategoryId() {
            return engCategoryId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProjectCode() {
            return projectCode;
        }

        public void setProjectCode(String projectCode) {
            this.projectCode = projectCode;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getProjectArea() {
            return projectArea;
        }

        public void setProjectArea(String projectArea) {
            this.projectArea = projectArea;
        }

        public String getContractorName() {
            return contractorName;
        }

        public void setContractorName(String contractorName) {
            this.contractorName = contractorName;
        }

        public String getConstructionUnit() {
            return constructionUnit;
        }

        public void setConstructionUnit(String constructionUnit) {
            this.constructionUnit = constructionUnit;
        }

        public String getProjectScale() {
            return projectScale;
        }

        public void setProjectScale(String projectScale) {
            this.projectScale = projectScale;
        }

        public long getProjectStart() {
            return projectStart;
        }

        public void setProjectStart(long projectStart) {
            this.projectStart = projectStart;
        }

        public long getProjectEnd() {
            return projectEnd;
        }

        public void setProjectEnd(long projectEnd) {
            this.projectEnd = projectEnd;
        }

        public int getProjectType() {
            return projectType;
        }

        public void setProjectType(int projectType) {
            this.projectType = projectType;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public void setProjectAddress(String projectAddress) {
            this.projectAddress = projectAddress;
        }

        public String getProjectStage() {
            return projectStage;
        }

        public void setProjectStage(String projectStage) {
            this.projectStage = projectStage;
        }

        public int getProjectCourse() {
            return projectCourse;
        }

        public void setProjectCourse(int projectCourse) {
            this.projectCourse = projectCourse;
        }

        public int getProjectDataStatus() {
            return projectDataStatus;
        }

        public void setProjectDataStatus(int projectDataStatus) {
            this.projectDataStatus = projectDataStatus;
        }

        public String getConstructUnit() {
            return constructUnit;
        }

        public void setConstructUnit(String constructUnit) {
            this.constructUnit = constructUnit;
        }

        public double getProjectTotalPrice() {
            return projectTotalPrice;
        }

        public void setProjectTotalPrice(double projectTotalPrice) {
            this.projectTotalPrice = projectTotalPrice;
        }

        public String getManagerUserCode() {
            return managerUserCode;
        }

        public void setManagerUserCode(String managerUserCode) {
            this.managerUserCode = managerUserCode;
        }

        public String getConstructUserCode() {
            return constructUserCode;
        }

        public void setConstructUserCode(String constructUserCode) {
            this.constructUserCode = constructUserCode;
        }

        public String getConstructUnitCode() {
            return constructUnitCode;
        }

        public void setConstructUnitCode(String constructUnitCode) {
            this.constructUnitCode = constructUnitCode;
        }

        public double getAdjustProjectPrice() {
            return adjustProjectPrice;
        }

        public void setAdjustProjectPrice(double adjustProjectPrice) {
            this.adjustProjectPrice = adjustProjectPrice;
        }

        public String getAdjustReason() {
            return adjustReason;
        }

        public void setAdjustReason(String adjustReason) {
            this.adjustReason = adjustReason;
        }

        public String getEngineeringStandard() {
            return engineeringStandard;
        }

        public void setEngineeringStandard(String engineeringStandard) {
            this.engineeringStandard = engineeringStandard;
        }

        public String getProvinceArea() {
            return provinceArea;
        }

        public void setProvinceArea(String provinceArea) {
            this.provinceArea = provinceArea;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getCityArea() {
            return cityArea;
        }

        public void setCityArea(String cityArea) {
            this.cityArea = cityArea;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getProjectTypeName() {
            return projectTypeName;
        }

        public void setProjectTypeName(String projectTypeName) {
            this.projectTypeName = projectTypeName;
        }

        public String getAffiliatedUnitsName() {
            return affiliatedUnitsName;
        }

        public void setAffiliatedUnitsName(String affiliatedUnitsName) {
            this.affiliatedUnitsName = affiliatedUnitsName;
        }

        public String getAffiliatedUnitsCode() {
            return affiliatedUnitsCode;
        }

        public void setAffiliatedUnitsCode(String affiliatedUnitsCode) {
            this.affiliatedUnitsCode = affiliatedUnitsCode;
        }

        /**
         * Builds a one-line dump prefixed "Province{", printing each field from id to
         * projectTypeName in declaration order, then affiliatedUnitsName before
         * affiliatedUnitsCode. teamId, teamName and engCategoryId are not included. String fields
         * are wrapped in single quotes, so a null shows as 'null', the same as the text "null";
         * for example, id 5 and name A print as "id=5, projectCode='null', projectName='A'".
         */
        @Override
        public String toString() {
            return "Province{" +
                    "id=" + id +
                    ", projectCode='" + projectCode + '\'' +
                    ", projectName='" + projectName + '\'' +
                    ", projectArea='" + projectArea + '\'' +
                    ", contractorName='" + contractorName + '\'' +
                    ", constructionUnit='" + constructionUnit + '\'' +
                    ", projectScale='" + projectScale + '\'' +
                    ", projectStart=" + projectStart +
                    ", projectEnd=" + projectEnd +
                    ", projectType=" + projectType +
                    ", projectAddress='" + projectAddress + '\'' +
                    ", projectStage='" + projectStage + '\'' +
                    ", projectCourse=" + projectCourse +
                    ", projectDataStatus=" + projectDataStatus +
                    ", constructUnit='" + constructUnit + '\'' +
                    ", projectTotalPrice=" + projectTotalPrice +
                    ", managerUserCode='" + managerUserCode + '\'' +
                    ", constructUserCode='" + constructUserCode + '\'' +
                    ", constructUnitCode='" + constructUnitCode + '\'' +
                    ", adjustProjectPrice=" + adjustProjectPrice +
                    ", adjustReason='" + adjustReason + '\'' +
                    ", engineeringStandard='" + engineeringStandard + '\'' +
                    ", provinceArea='" + provinceArea + '\'' +
                    ", provinceCode='" + provinceCode + '\'' +
                    ", cityArea='" + cityArea + '\'' +
                    ", cityCode='" + cityCode + '\'' +
                    ", projectTypeName='" + projectTypeName + '\'' +
                    ", affiliatedUnitsName='" + affiliatedUnitsName + '\'' +
                    ", affiliatedUnitsCode='" + affiliatedUnitsCode + '\'' +
                    '}';
        }
    }
}
