/*
 * Models one page of published items: the inherited status and message, then a Bean holding a page
 * count and the item list. CompanyPublishModel uses the nested DataBean as its payload, so a
 * single item and a list entry have one shape, and a field change affects both. Most item fields
 * have a getter and a setter, but some have only one of the two.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.io.Serializable;
import java.util.List;

public class CompanyPublishList extends GroupBaseResponse {

    /**
     * Null until populated; check it before reading pages or the list.
     */
    private Bean data;

    public Bean getData() {
        return data;
    }

    public static class Bean {

        /**
         * A plain int, so an absent page count reads as 0.
         */
        private int pages;
        /**
         * May be null as well as empty, and callers must handle both before iterating.
         */
        private List<DataBean> list;

        public int getPages() {
            return pages;
        }

        public List<DataBean> getList() {
            return list;
        }

        /**
         * Serializable, so every field must stay a primitive or a serializable type such as
         * String, or writing an instance throws NotSerializableException. There is no explicit
         * serialVersionUID, so adding or removing fields changes the computed one, and instances
         * serialized before such a change fail to read back after it.
         */
        public static class DataBean implements Serializable {

            /**
             * A plain int with a getter and a setter; it is 0 until set.
             */
            private int id;
            /**
             * uuid and userCode have setters only, so they can be filled but not read back through
             * this class.
             */
            private String uuid;
            private String userCode;
            private String contact;
            private String phone1;
            private String phone2;
            private String constructUnit;
            private String constructUnitCode;
            private String constructionUnit;
            private String constructionUnitCode;
            /**
             * startTime, timeLimitStart and timeLimitEnd are raw longs, and nothing here converts
             * them or checks that the start comes before the end.
             */
            private long startTime;
            private long timeLimitStart;
            private long timeLimitEnd;
            private String publishExplain;
            private String projectName;
            private String projectTypeName;
            /**
             * projectTypeId and projectTypeName are set on their own, so nothing keeps them in
             * step.
             */
            private int projectTypeId;
            private String projectAddress;
            private String provinceName;
            private String cityName;
            private String cityCode;
            /**
             * projectState, provinceName, reason and publishTime have getters only, so a
             * hand-built item always returns null or 0 for them.
             */
            private String projectState;
            private String projectStandard;
            /**
             * projectStandardEnum can only be written and projectStandard only read, so setting
             * the enum does not change what getProjectStandard returns.
             */
            private String projectStandardEnum;
            private String reason;
            private long publishTime;
            /**
             * An int that defaults to 0 until set.
             */
            private int publishStatus;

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

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getPhone1() {
                return phone1;
            }

            public void setPhone1(String phone1) {
                this.phone1 = phone1;
            }

            public String getPhone2() {
                return phone2;
            }

            public void setPhone2(String phone2) {
                this.phone2 = phone2;
            }

            public String getConstructUnit() {
                return constructUnit;
            }

            public void setConstructUnit(String constructUnit) {
                this.constructUnit = constructUnit;
            }

            public String getConstructUnitCode() {
                return constructUnitCode;
            }

            public void setConstructUnitCode(String constructUnitCode) {
                this.constructUnitCode = constructUnitCode;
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

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getTimeLimitStart() {
                return timeLimitStart;
            }

            public void setTimeLimitStart(long timeLimitStart) {
                this.timeLimitStart = timeLimitStart;
            }

            public long getTimeLimitEnd() {
                return timeLimitEnd;
            }

            public void setTimeLimitEnd(long timeLimitEnd) {
                this.timeLimitEnd = timeLimitEnd;
            }

            public String getPublishExplain() {
                return publishExplain;
            }

            public void setPublishExplain(String publishExplain) {
                this.publishExplain = publishExplain;
            }

            public String getProjectName() {
                return projectName;
            }

            public void setProjectName(String projectName) {
                this.projectName = projectName;
            }

            public String getProjectTypeName() {
                return projectTypeName;
            }

            public void setProjectTypeName(String projectTypeName) {
                this.projectTypeName = projectTypeName;
            }

            public int getProjectTypeId() {
                return projectTypeId;
            }

            public void setProjectTypeId(int projectTypeId) {
                this.projectTypeId = projectTypeId;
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

            public String getProjectState() {
                return projectState;
            }

            public String getProjectStandard() {
                return projectStandard;
            }

            public void setProjectStandardEnum(String projectStandardEnum) {
                this.projectStandardEnum = projectStandardEnum;
            }

            public String getReason() {
                return reason;
            }

            public long getPublishTime() {
                return publishTime;
            }

            public int getPublishStatus() {
                return publishStatus;
            }

            public void setPublishStatus(int publishStatus) {
                this.publishStatus = publishStatus;
            }
        }
    }
}
