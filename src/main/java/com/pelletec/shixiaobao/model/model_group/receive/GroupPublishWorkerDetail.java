/*
 * Response model that carries the full detail of one published worker posting as its data object.
 * The nested model implements Serializable and holds only primitives and Strings. Most fields pair
 * a getter with a setter, so a caller can copy values into a new instance one at a time; the
 * fields with only one accessor are marked below. Counts, wages, ids and times are stored as
 * received, with no checks on range or units.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.io.Serializable;

public class GroupPublishWorkerDetail extends GroupBaseResponse {

    /**
     * This class has no setter for data, so getData returns null until it is assigned from outside
     * these methods.
     */
    private GroupPublishWorkerDetailModel data;

    public GroupPublishWorkerDetailModel getData() {
        return data;
    }

    /**
     * Every field is a primitive or a String, so no field blocks default Java serialization and no
     * custom serialization methods are needed.
     */
    public static class GroupPublishWorkerDetailModel implements Serializable {

        private int id;
        /**
         * uuid and userCode can be written through setters but have no getters here.
         */
        private String uuid;
        private String userCode;
        private String contacts;
        /**
         * phone and phone1 are stored independently. Their setters accept any String, including
         * null or empty.
         */
        private String phone;
        private String phone1;
        /**
         * workTypeId is a String, while projectTypeId below is an int, so code that moves ids
         * between these fields and other sources must convert types to match.
         */
        private String workTypeId;
        private String workTypeName;
        /**
         * needNum is an int with no lower bound, so setNeedNum stores zero or negative values
         * unchanged.
         */
        private int needNum;
        /**
         * wages is a double, so money arithmetic on it is subject to binary rounding. For example,
         * 0.1 + 0.2 evaluates to 0.30000000000000004, not 0.3.
         */
        private double wages;
        private String projectAddress;
        /**
         * provinceName has a getter but no setter, unlike cityCode and cityName below, which have
         * both.
         */
        private String provinceName;
        private String cityCode;
        private String cityName;
        private String projectName;
        /**
         * projectStart and publishTime are longs that pass through with no unit conversion.
         */
        private long projectStart;
        private String affcompanyName;
        private String affcompanyCode;
        private String projectContractor;
        private String projectContractorCode;
        /**
         * constructUnit and constructionUnit are separate fields. constructUnit has only a getter,
         * while constructionUnit and constructionUnitCode have both accessors.
         */
        private String constructUnit;
        private String constructionUnit;
        private String constructionUnitCode;
        private String describe;
        /**
         * requirementContent has only a getter, so this class's methods can't set it.
         */
        private String requirementContent;
        private String teamTypeId;
        private String teamTypeName;
        /**
         * settleType has only a getter and settleTypeEnum only a setter. No code keeps them in
         * step, so calling setSettleTypeEnum leaves settleType unchanged.
         */
        private int settleType;
        private String settleTypeEnum;
        /**
         * projectTypeId is an int here, while teamTypeId above is a String.
         */
        private int projectTypeId;
        private String projectTypeName;
        private String publisher;
        private long publishTime;
        /**
         * verifyStatus, isInsert and reason have getters only. isInsert is an int rather than a
         * boolean, so it can hold any int value, not just two states.
         */
        private int verifyStatus;
        private int isInsert;
        private String reason;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone1() {
            return phone1;
        }

        public void setPhone1(String phone1) {
            this.phone1 = phone1;
        }

        public String getWorkTypeId() {
            return workTypeId;
        }

        public void setWorkTypeId(String workTypeId) {
            this.workTypeId = workTypeId;
        }

        public String getWorkTypeName() {
            return workTypeName;
        }

        public void setWorkTypeName(String workTypeName) {
            this.workTypeName = workTypeName;
        }

        public int getNeedNum() {
            return needNum;
        }

        public void setNeedNum(int needNum) {
            this.needNum = needNum;
        }

        public double getWages() {
            return wages;
        }

        public void setWages(double wages) {
            this.wages = wages;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public void setProjectAddress(String projectAddress) {
            this.projectAddress = projectAddress;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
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

        public String getAffcompanyName() {
            return affcompanyName;
        }

        public void setAffcompanyName(String affcompanyName) {
            this.affcompanyName = affcompanyName;
        }

        public String getAffcompanyCode() {
            return affcompanyCode;
        }

        public void setAffcompanyCode(String affcompanyCode) {
            this.affcompanyCode = affcompanyCode;
        }

        public String getProjectContractor() {
            return projectContractor;
        }

        public void setProjectContractor(String projectContractor) {
            this.projectContractor = projectContractor;
        }

        public String getProjectContractorCode() {
            return projectContractorCode;
        }

        public void setProjectContractorCode(String projectContractorCode) {
            this.projectContractorCode = projectContractorCode;
        }

        public String getConstructUnit() {
            return constructUnit;
        }

        public String getConstructionUnit() {
            return constructionUnit;
        }

        public void setConstructionUnit(String constructionUnit) {
            this.constructionUnit = constructionUnit;
        }

        public String getConstructionUnitCode() {
            return constructionUnitCode;
        }

        public void setConstructionUnitCode(String constructionUnitCode) {
            this.constructionUnitCode = constructionUnitCode;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getRequirementContent() {
            return requirementContent;
        }

        public String getTeamTypeId() {
            return teamTypeId;
        }

        public void setTeamTypeId(String teamTypeId) {
            this.teamTypeId = teamTypeId;
        }

        public String getTeamTypeName() {
            return teamTypeName;
        }

        public void setTeamTypeName(String teamTypeName) {
            this.teamTypeName = teamTypeName;
        }

        public int getSettleType() {
            return settleType;
        }

        public void setSettleTypeEnum(String settleTypeEnum) {
            this.settleTypeEnum = settleTypeEnum;
        }

        public int getProjectTypeId() {
            return projectTypeId;
        }

        public void setProjectTypeId(int projectTypeId) {
            this.projectTypeId = projectTypeId;
        }

        public String getProjectTypeName() {
            return projectTypeName;
        }

        public void setProjectTypeName(String projectTypeName) {
            this.projectTypeName = projectTypeName;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public int getVerifyStatus() {
            return verifyStatus;
        }

        public int getIsInsert() {
            return isInsert;
        }

        public String getReason() {
            return reason;
        }
    }
}
