/*
 * Carries the reply for one project's detail. It extends GroupBaseResponse and adds a read-only
 * DataBean. The DataBean holds names, two contact phones, four long time values, place names and
 * an isInsert flag. The summary rows in ManagerFindProjectList repeat a subset of these fields.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

public class ManagerFindProjectDetail extends GroupBaseResponse {

    /**
     * The data field is null until it is filled by reflection. Check it before calling any
     * DataBean getter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String projectName;
        private String projectStandard;
        private String projectTypeName;
        /**
         * constructUnit and constructionUnit are two separate fields with separate getters.
         * Reading one never falls back to the other, so either one can be null while the other is
         * set.
         */
        private String constructUnit;
        private String constructionUnit;
        private String constructionUnitCode;
        private String contact;
        /**
         * phone1 and phone2 are independent strings. Either may be null, and nothing here prefers
         * one over the other.
         */
        private String phone1;
        private String phone2;
        /**
         * startTime, timeLimitStart, timeLimitEnd and publishTime are primitive longs that read 0
         * when absent. Nothing here checks that timeLimitStart is not after timeLimitEnd.
         */
        private long startTime;
        private long timeLimitStart;
        private long timeLimitEnd;
        private long publishTime;
        private String provinceName;
        private String cityName;
        private String projectAddress;
        private String publishExplain;
        /**
         * isInsert is an int that reads 0 when absent. It is kept exactly as received.
         */
        private int isInsert;

        public String getProjectName() {
            return projectName;
        }

        public String getProjectStandard() {
            return projectStandard;
        }

        public String getProjectTypeName() {
            return projectTypeName;
        }

        public String getConstructUnit() {
            return constructUnit;
        }

        public String getConstructionUnit() {
            return constructionUnit;
        }

        public String getConstructionUnitCode() {
            return constructionUnitCode;
        }

        public String getContact() {
            return contact;
        }

        public String getPhone1() {
            return phone1;
        }

        public String getPhone2() {
            return phone2;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getTimeLimitStart() {
            return timeLimitStart;
        }

        public long getTimeLimitEnd() {
            return timeLimitEnd;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public String getPublishExplain() {
            return publishExplain;
        }

        public int getIsInsert() {
            return isInsert;
        }
    }
}
