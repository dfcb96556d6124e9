/*
 * Response model that carries one published project's detail as its single data object. The nested
 * model implements Serializable and holds only primitives and Strings. Most of its fields pair a
 * getter with a setter, so a caller can fill a new instance field by field. Ids, status codes and
 * times are stored as received, with no range, format or unit checks.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.io.Serializable;

public class GroupPublishProjectDetail extends GroupBaseResponse {

    /**
     * This class has no setter for data, so getData returns null until something outside these
     * methods assigns it.
     */
    private GroupPublishProjectDetailModel data;

    public GroupPublishProjectDetailModel getData() {
        return data;
    }

    /**
     * Every field is a primitive or a String, so default Java serialization covers the whole
     * object without custom read or write methods.
     */
    public static class GroupPublishProjectDetailModel implements Serializable {

        private int id;
        /**
         * uuid and userCode can be written through setters but have no getters here, so their
         * values can't be read back through this class's methods.
         */
        private String uuid;
        private String userCode;
        /**
         * engCategoryId has only a getter, and engCategoryEnum below has only a setter. No code
         * keeps the two in step, so setting one leaves the other unchanged.
         */
        private int engCategoryId;
        private String engCategoryEnum;
        private String teamContacts;
        private String phone;
        /**
         * phone1 is stored independently of phone. Neither setter checks format, length, empty or
         * null.
         */
        private String phone1;
        private String cityName;
        private String cityCode;
        private String describe;
        /**
         * expectedStartDate and publishTime are longs that pass through with no unit conversion,
         * so callers must use the same epoch unit as the sender.
         */
        private long expectedStartDate;
        private String teamTypeId;
        private String teamTypeName;
        private String projectTypeId;
        private String projectTypeName;
        private long publishTime;
        /**
         * publishStatus is a plain int with no range check, and its codes are not defined in this
         * class.
         */
        private int publishStatus;
        /**
         * reason has only a getter, so code that builds an instance through setters can't set it.
         */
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

        public int getEngCategoryId() {
            return engCategoryId;
        }

        public void setEngCategoryEnum(String engCategoryEnum) {
            this.engCategoryEnum = engCategoryEnum;
        }

        public String getTeamContacts() {
            return teamContacts;
        }

        public void setTeamContacts(String teamContacts) {
            this.teamContacts = teamContacts;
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

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public long getExpectedStartDate() {
            return expectedStartDate;
        }

        public void setExpectedStartDate(long expectedStartDate) {
            this.expectedStartDate = expectedStartDate;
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

        public String getProjectTypeId() {
            return projectTypeId;
        }

        public void setProjectTypeId(String projectTypeId) {
            this.projectTypeId = projectTypeId;
        }

        public String getProjectTypeName() {
            return projectTypeName;
        }

        public void setProjectTypeName(String projectTypeName) {
            this.projectTypeName = projectTypeName;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public int getPublishStatus() {
            return publishStatus;
        }

        public void setPublishStatus(int publishStatus) {
            this.publishStatus = publishStatus;
        }

        public String getReason() {
            return reason;
        }
    }
}
