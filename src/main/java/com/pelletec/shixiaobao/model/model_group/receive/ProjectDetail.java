/*
 * Holds one project record as a response object: ProjectDetail wraps a single Bean in its data
 * field, and Bean carries the project's values as private fields, each read and written through a
 * getter and setter pair. No method validates, converts or derives anything, so every value read
 * back is the last one set, or the Java default if it was never set. Because Bean is an inner
 * class rather than a static one, each Bean instance is tied to an enclosing ProjectDetail
 * instance.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

/**
 * Adds only the data payload to what it inherits from GroupBaseResponse.
 */
public class ProjectDetail extends GroupBaseResponse {

    /**
     * Null until setData is called, and getData returns it unchanged, so callers must check it
     * before reading any Bean field.
     */
    private Bean data;

    public Bean getData() {
        return data;
    }

    /**
     * Stores the reference as given, so a null argument clears the payload, and later changes made
     * to the passed Bean are seen through getData.
     */
    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * Declared without static, so creating one needs an outer instance, as in detail.new Bean().
     * The plain expression new Bean() compiles only where a ProjectDetail instance is implicitly
     * available, such as inside its instance methods.
     */
    public class Bean {
        /**
         * timeLimitEnd, timeLimitStart and timeLimit are three independent longs. Setting start
         * and end leaves timeLimit at its old value, which is 0 if it was never set.
         */
        private long timeLimitEnd;
        private long timeLimitStart;
        /**
         * Like every String field here, this is null until its setter runs, and no setter trims or
         * rejects empty text.
         */
        private String projectContactCode;
        private String uuid;
        /**
         * phone1 and phone2 are stored separately. Nothing orders them or copies one into the
         * other when one is missing.
         */
        private String phone1;
        private String phone2;
        /**
         * id and uuid are kept independently and neither is generated here, so a fresh Bean has id
         * 0 and uuid null.
         */
        private int id;
        private String releaseNo;
        private String userCode;
        private String teamTypeIds;
        private String teamTypeName;
        /**
         * No code links startTime to timeLimitStart or publishTime; each is set on its own.
         */
        private long startTime;
        private int engCategoryId;
        /**
         * payMethod, engCategoryId and projectTypeId accept any int, and no range is checked.
         */
        private int payMethod;
        private String projectName;
        private long timeLimit;
        private String requirementContent;
        private int projectTypeId;
        private String projectTypeName;
        private String projectContact;
        private String projectContactName;
        /**
         * projectState is a String while publishStatus and verifyStatus are ints, so comparisons
         * need equals for the first and == for the others.
         */
        private String projectState;
        private String projectAddress;
        private String publishExplain;
        private String publisher;
        private long publishTime;
        /**
         * ctime and utime are separate longs, and neither setter touches the other. utime is not
         * refreshed automatically when other fields change.
         */
        private long ctime;
        private long utime;
        /**
         * isValid and isInsert are ints rather than booleans, so any value, not only 0 or 1, is
         * stored as given.
         */
        private int isValid;
        private int verifyStatus;
        private String provinceCode;
        private String provinceName;
        private String cityCode;
        private String cityName;
        private String reason;
        private int publishStatus;
        /**
         * constructionUnitCode/constructionUnit and constructUnitCode/constructUnit are two
         * separate pairs of fields. Setting one pair never changes the other, so a caller must
         * read the pair that was filled.
         */
        private String constructionUnitCode;
        private String constructionUnit;
        private String constructUnitCode;
        private String constructUnit;
        private int isInsert;
        /**
         * Accepts negative values. Nothing here increments it, so it changes only through
         * setFavoriteCount.
         */
        private int favoriteCount;

        /**
         * Returns the raw long with no unit conversion applied.
         */
        public long getTimeLimitEnd() {
            return timeLimitEnd;
        }

        public void setTimeLimitEnd(long timeLimitEnd) {
            this.timeLimitEnd = timeLimitEnd;
        }

        public long getTimeLimitStart() {
            return timeLimitStart;
        }

        public void setTimeLimitStart(long timeLimitStart) {
            this.timeLimitStart = timeLimitStart;
        }

        public String getProjectContactCode() {
            return projectContactCode;
        }

        public void setProjectContactCode(String projectContactCode) {
            this.projectContactCode = projectContactCode;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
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

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        /**
         * Reads the stored timeLimit only; it is not derived from the other two limits. For
         * example, with start 100 and end 300 this still returns 0 unless setTimeLimit was called.
         */
        public long getTimeLimit() {
            return timeLimit;
        }

        public void setTimeLimit(long timeLimit) {
            this.timeLimit = timeLimit;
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

        /**
         * Returns the raw int with no boolean view, so a caller testing it must choose the value
         * it compares against.
         */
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

        public String getConstructionUnitCode() {
            return constructionUnitCode;
        }

        public void setConstructionUnitCode(String constructionUnitCode) {
            this.constructionUnitCode = constructionUnitCode;
        }

        /**
         * Reads only constructionUnit; a value stored with setConstructUnit is not returned here.
         */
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

        /**
         * Replaces the count outright. To add one, read it with getFavoriteCount, add one, then
         * set the result.
         */
        public void setFavoriteCount(int favoriteCount) {
            this.favoriteCount = favoriteCount;
        }
    }
}
