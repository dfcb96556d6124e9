/*
 * Serializable response envelope made of an int status, a message string and a list of DataBean
 * records. Each DataBean carries one project's codes, names, prices, location fields and long
 * timestamps, plus a list of AffiliatedUnitsBean name/code pairs. Every class is a plain mutable
 * bean with private fields and public getters and setters, and no method checks or transforms a
 * value. Because each nested class also implements Serializable, a whole GroupProject can go
 * through Java serialization, provided the List instances assigned to it are themselves
 * serializable.
 */
package com.pelletec.shixiaobao.role_group.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized before the change can no longer be read.
 */
public class GroupProject implements Serializable{

    /**
     * Stored as received; nothing in this class interprets status or message, so their meaning is
     * left to the callers.
     */
    private int status;
    private String message;
    /**
     * Null until set; getData returns the stored list itself, so changes a caller makes to it are
     * visible through this object.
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
     * One project record. Until set, numeric fields hold 0 and object fields hold null, so for the
     * int, long and double fields an absent value cannot be told apart from a real 0.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String projectCode;
        private String projectName;
        private String projectArea;
        private String contractorName;
        private String constructionUnit;
        private String projectScale;
        /**
         * Like ctime and utime below, these are plain longs with no conversion here, so their unit
         * is whatever the producer used.
         */
        private long projectStart;
        private long projectEnd;
        private int projectType;
        private String projectAddress;
        private String projectStage;
        private int projectCourse;
        private int projectDataStatus;
        private String constructUnit;
        /**
         * Prices are doubles, so sums and comparisons of projectTotalPrice and adjustProjectPrice
         * are subject to binary rounding; for example, 0.1 + 0.2 does not equal 0.3 exactly.
         */
        private double projectTotalPrice;
        private String managerUserCode;
        private String constructUserCode;
        private String constructUnitCode;
        private double adjustProjectPrice;
        private String adjustReason;
        private String engineeringStandard;
        /**
         * Province and city each arrive as a display string plus a separate code string; nothing
         * here keeps an area and its code consistent.
         */
        private String provinceArea;
        private String provinceCode;
        private String cityArea;
        private String cityCode;
        private String projectTypeName;
        private long ctime;
        private long utime;
        private String bidCode;
        /**
         * Held as an int rather than a boolean, and no accepted values are defined in this class.
         */
        private int isValid;
        private String operatorCode;
        /**
         * Nested list of unit name/code pairs; as with data above, the getter hands back the same
         * list instance.
         */
        private List<AffiliatedUnitsBean> affiliatedUnits;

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

        public String getOperatorCode() {
            return operatorCode;
        }

        public void setOperatorCode(String operatorCode) {
            this.operatorCode = operatorCode;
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

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public long getUtime() {
            return utime;
        }

        public void setUtime(long utime) {
            this.utime = utime;
        }

        public String getBidCode() {
            return bidCode;
        }

        public void setBidCode(String bidCode) {
            this.bidCode = bidCode;
        }

        public int getIsValid() {
            return isValid;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }

        public List<AffiliatedUnitsBean> getAffiliatedUnits() {
            return affiliatedUnits;
        }

        public void setAffiliatedUnits(List<AffiliatedUnitsBean> affiliatedUnits) {
            this.affiliatedUnits = affiliatedUnits;
        }

        /**
         * Name/code pair for one unit; it must stay Serializable for a DataBean holding a list of
         * them to be serialized.
         */
        public static class AffiliatedUnitsBean implements Serializable {

            private String affiliatedUnitsName;
            private String affiliatedUnitsCode;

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
        }
    }
}
