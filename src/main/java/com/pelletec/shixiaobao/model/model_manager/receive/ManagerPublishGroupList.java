/*
 * Holds one page of published project records as received in a response. The outer object carries
 * a status code, a message and a Bean, and the Bean carries the page count, the total and the list
 * of DataBean records. Values get in only through the setters, or through a parser that writes the
 * fields. Nothing here derives one value from another or checks them against each other. DataBean
 * alone implements Serializable, so a single record can be passed on without the page or envelope
 * that carried it.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import java.io.Serializable;
import java.util.List;

/**
 * Unset fields keep Java defaults: data and message are null and status is 0. An explicit status
 * of 0 therefore looks the same as no status at all.
 */
public class ManagerPublishGroupList {

    private Bean data;
    private int status;
    private String message;

    /**
     * Returns null when the response had no data, so check for null before reading pages, total or
     * list.
     */
    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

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

    /**
     * Static nested, so it can be built as new ManagerPublishGroupList.Bean() and holds no
     * reference back to the envelope.
     */
    public static class Bean {

        /**
         * pages and total are stored exactly as given. Nothing compares them with list.size() or
         * with each other.
         */
        private int pages;
        private int total;
        /**
         * Null when never set, which a caller must treat differently from an empty list.
         */
        private List<DataBean> list;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Hands back the very list object passed to setList, not a copy, so a change a caller
         * makes to it shows up in this Bean.
         */
        public List<DataBean> getList() {
            return list;
        }

        /**
         * Stores the reference as is, with no null check and no copy.
         */
        public void setList(List<DataBean> list) {
            this.list = list;
        }

        /**
         * Static nested and Serializable. It keeps no hidden reference to an enclosing Bean, so
         * serializing a record does not require Bean or ManagerPublishGroupList to be
         * Serializable. No serialVersionUID is declared, so the runtime computes one from the
         * class shape, and adding, removing or retyping a field changes it.
         */
        public static class DataBean implements Serializable{

            /**
             * id is an int and uuid a String. Both are stored as received; neither is generated or
             * checked here.
             */
            private int id;
            private String uuid;
            private String releaseNo;
            private String userCode;
            private String teamTypeIds;
            private String teamTypeName;
            /**
             * startTime, timeLimitStart, timeLimitEnd and publishTime are longs that default to 0
             * when unset. Nothing checks that timeLimitStart comes before timeLimitEnd.
             */
            private long startTime;
            private int engCategoryId;
            /**
             * Each ...Enum string sits beside a partner field: engCategoryId, payMethod or
             * projectState. Each is set on its own, so the two can disagree, and nothing here maps
             * one to the other.
             */
            private String engCategoryEnum;
            private int payMethod;
            private String payMethodEnum;
            private String projectName;
            private long timeLimitStart;
            private long timeLimitEnd;
            private String requirementContent;
            private int projectTypeId;
            private String projectTypeName;
            private String projectContact;
            private String projectContactName;
            private String projectContactCode;
            /**
             * Unlike engCategoryId and payMethod, projectState is a String, so compare it as text,
             * not as a number.
             */
            private String projectState;
            private String projectStateEnum;
            private String projectAddress;
            private String publishExplain;
            private String publisher;
            private long publishTime;
            /**
             * isValid, verifyStatus, isInsert and publishStatus are ints, not booleans. The code
             * gives no meaning to any particular value, and each defaults to 0.
             */
            private int isValid;
            private int verifyStatus;
            /**
             * Province and city each come as a separate code and name pair, and nothing keeps a
             * code consistent with its name.
             */
            private String provinceCode;
            private String provinceName;
            private String cityCode;
            private String cityName;
            /**
             * constructionUnitCode/constructionUnit and constructUnitCode/constructUnit are two
             * distinct pairs with their own accessors. Setting one pair leaves the other
             * untouched.
             */
            private String constructionUnitCode;
            private String constructionUnit;
            private String constructUnitCode;
            private String constructUnit;
            private int isInsert;
            /**
             * Stored as received; nothing here increments or recomputes it.
             */
            private int favoriteCount;
            /**
             * Two independent phone slots; either may stay null.
             */
            private String phone1;
            private String phone2;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getReleaseNo() {
                return releaseNo;
            }

            public void setReleaseNo(String releaseNo) {
                this.releaseNo = releaseNo;
            }

            public String getUserCode() {
                return userCode;
            }

            public void setUserCode(String userCode) {
                this.userCode = userCode;
            }

            public String getTeamTypeIds() {
                return teamTypeIds;
            }

            public void setTeamTypeIds(String teamTypeIds) {
                this.teamTypeIds = teamTypeIds;
            }

            public String getTeamTypeName() {
                return teamTypeName;
            }

            public void setTeamTypeName(String teamTypeName) {
                this.teamTypeName = teamTypeName;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public int getEngCategoryId() {
                return engCategoryId;
            }

            public void setEngCategoryId(int engCategoryId) {
                this.engCategoryId = engCategoryId;
            }

            public int getPayMethod() {
                return payMethod;
            }

            public void setPayMethod(int payMethod) {
                this.payMethod = payMethod;
            }

            public String getProjectName() {
                return projectName;
            }

            public void setProjectName(String projectName) {
                this.projectName = projectName;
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

            public String getRequirementContent() {
                return requirementContent;
            }

            public void setRequirementContent(String requirementContent) {
                this.requirementContent = requirementContent;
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

            public String getProjectContact() {
                return projectContact;
            }

            public void setProjectContact(String projectContact) {
                this.projectContact = projectContact;
            }

            public String getProjectContactName() {
                return projectContactName;
            }

            public void setProjectContactName(String projectContactName) {
                this.projectContactName = projectContactName;
            }

            public String getProjectContactCode() {
                return projectContactCode;
            }

            public void setProjectContactCode(String projectContactCode) {
                this.projectContactCode = projectContactCode;
            }

            public String getProjectState() {
                return projectState;
            }

            public void setProjectState(String projectState) {
                this.projectState = projectState;
            }

            public String getProjectAddress() {
                return projectAddress;
            }

            public void setProjectAddress(String projectAddress) {
                this.projectAddress = projectAddress;
            }

            public String getPublishExplain() {
                return publishExplain;
            }

            public void setPublishExplain(String publishExplain) {
                this.publishExplain = publishExplain;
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

            public int getIsValid() {
                return isValid;
            }

            public void setIsValid(int isValid) {
                this.isValid = isValid;
            }

            public int getVerifyStatus() {
                return verifyStatus;
            }

            public void setVerifyStatus(int verifyStatus) {
                this.verifyStatus = verifyStatus;
            }

            public String getProvinceCode() {
                return provinceCode;
            }

            public void setProvinceCode(String provinceCode) {
                this.provinceCode = provinceCode;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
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

            public String getConstructionUnitCode() {
                return constructionUnitCode;
            }

            public void setConstructionUnitCode(String constructionUnitCode) {
                this.constructionUnitCode = constructionUnitCode;
            }

            public String getConstructionUnit() {
                return constructionUnit;
            }

            public void setConstructionUnit(String constructionUnit) {
                this.constructionUnit = constructionUnit;
            }

            public String getConstructUnitCode() {
                return constructUnitCode;
            }

            public void setConstructUnitCode(String constructUnitCode) {
                this.constructUnitCode = constructUnitCode;
            }

            public String getConstructUnit() {
                return constructUnit;
            }

            public void setConstructUnit(String constructUnit) {
                this.constructUnit = constructUnit;
            }

            public int getIsInsert() {
                return isInsert;
            }

            public void setIsInsert(int isInsert) {
                this.isInsert = isInsert;
            }

            public int getFavoriteCount() {
                return favoriteCount;
            }

            public void setFavoriteCount(int favoriteCount) {
                this.favoriteCount = favoriteCount;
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

            /**
             * The accessors for the three ...Enum fields sit here, after the others, but work like
             * every other plain getter and setter.
             */
            public String getEngCategoryEnum() {
                return engCategoryEnum;
            }

            public void setEngCategoryEnum(String engCategoryEnum) {
                this.engCategoryEnum = engCategoryEnum;
            }

            public String getPayMethodEnum() {
                return payMethodEnum;
            }

            public void setPayMethodEnum(String payMethodEnum) {
                this.payMethodEnum = payMethodEnum;
            }

            public String getProjectStateEnum() {
                return projectStateEnum;
            }

            public void setProjectStateEnum(String projectStateEnum) {
                this.projectStateEnum = projectStateEnum;
            }

            /**
             * publishStatus and reason are declared outside the main field block. Java lets the
             * methods above, and toString, read them wherever the declaration sits.
             */
            private int publishStatus;

            /**
             * Reads the reason field declared at the very end of the class; it is null until
             * setReason is called.
             */
            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public int getPublishStatus() {
                return publishStatus;
            }

            public void setPublishStatus(int publishStatus) {
                this.publishStatus = publishStatus;
            }

            @Override
            public String toString() {
                // Builds a one-line dump of every field under the literal label Province{...}, not
                // the class name. String values are wrapped in single quotes, so a null prints as
                // 'null', while ints and longs print bare. reason and publishStatus appear between
                // cityName and constructionUnitCode.
                return "Province{" +
                        "id=" + id +
                        ", uuid='" + uuid + '\'' +
                        ", releaseNo='" + releaseNo + '\'' +
                        ", userCode='" + userCode + '\'' +
                        ", teamTypeIds='" + teamTypeIds + '\'' +
                        ", teamTypeName='" + teamTypeName + '\'' +
                        ", startTime=" + startTime +
                        ", engCategoryId=" + engCategoryId +
                        ", engCategoryEnum='" + engCategoryEnum + '\'' +
                        ", payMethod=" + payMethod +
                        ", payMethodEnum='" + payMethodEnum + '\'' +
                        ", projectName='" + projectName + '\'' +
                        ", timeLimitStart=" + timeLimitStart +
                        ", timeLimitEnd=" + timeLimitEnd +
                        ", requirementContent='" + requirementContent + '\'' +
                        ", projectTypeId=" + projectTypeId +
                        ", projectTypeName='" + projectTypeName + '\'' +
                        ", projectContact='" + projectContact + '\'' +
                        ", projectContactName='" + projectContactName + '\'' +
                        ", projectContactCode='" + projectContactCode + '\'' +
                        ", projectState='" + projectState + '\'' +
                        ", projectStateEnum='" + projectStateEnum + '\'' +
                        ", projectAddress='" + projectAddress + '\'' +
                        ", publishExplain='" + publishExplain + '\'' +
                        ", publisher='" + publisher + '\'' +
                        ", publishTime=" + publishTime +
                        ", isValid=" + isValid +
                        ", verifyStatus=" + verifyStatus +
                        ", provinceCode='" + provinceCode + '\'' +
                        ", provinceName='" + provinceName + '\'' +
                        ", cityCode='" + cityCode + '\'' +
                        ", cityName='" + cityName + '\'' +
                        ", reason='" + reason + '\'' +
                        ", publishStatus=" + publishStatus +
                        ", constructionUnitCode='" + constructionUnitCode + '\'' +
                        ", constructionUnit='" + constructionUnit + '\'' +
                        ", constructUnitCode='" + constructUnitCode + '\'' +
                        ", constructUnit='" + constructUnit + '\'' +
                        ", isInsert=" + isInsert +
                        ", favoriteCount=" + favoriteCount +
                        ", phone1='" + phone1 + '\'' +
                        ", phone2='" + phone2 + '\'' +
                        '}';
            }

            /**
             * Declared last, but listed in toString right after cityName. It defaults to null.
             */
            private String reason;

        }
    }
}
