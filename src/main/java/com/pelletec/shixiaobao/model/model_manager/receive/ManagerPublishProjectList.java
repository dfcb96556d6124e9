/*
 * Carries one page of project-manager publish entries. The data field holds a Bean with pages and
 * a list of DataBean items. DataBean is also the data type of PublishProjectDetail, so the list
 * and the detail view share one shape. Within DataBean, only publishStatus can be changed after it
 * is received.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.io.Serializable;
import java.util.List;

public class ManagerPublishProjectList extends GroupBaseResponse {

    private Bean data;

    public Bean getData() {
        return data;
    }

    public static class Bean {

        /**
         * pages reads 0 when absent, and list may be null. getList returns the stored list itself,
         * so removing or editing items changes this response object.
         */
        private int pages;
        private List<DataBean> list;

        public int getPages() {
            return pages;
        }

        public List<DataBean> getList() {
            return list;
        }

        /**
         * Every field is a primitive or a String, so Java serialization of an item succeeds. No
         * serialVersionUID is declared, so Java derives one from the class shape. Adding or
         * renaming a field changes it, and data serialized under the old shape can then no longer
         * be read back.
         */
        public static class DataBean implements Serializable {

            private int id;
            private String projectManagerName;
            private String phone;
            private String sparePhone;
            private String describe;
            /**
             * expectProjectTime is a long that reads 0 when absent. expectProjectTypeId is a
             * String, not a number, matching the type of the same field in ManagerFindprojectInfo.
             */
            private long expectProjectTime;
            private String expectProjectTypeId;
            private String expectProjectTypeName;
            private String cityCode;
            private String cityName;
            private String publisher;
            private long publishTime;
            /**
             * publishStatus and verifyStatus are separate ints, each 0 when absent. reason is a
             * String that may be null.
             */
            private int publishStatus;
            private int verifyStatus;
            private String reason;
            private int isInsert;

            public int getId() {
                return id;
            }

            public String getProjectManagerName() {
                return projectManagerName;
            }

            public String getPhone() {
                return phone;
            }

            public String getSparePhone() {
                return sparePhone;
            }

            public String getDescribe() {
                return describe;
            }

            public long getExpectProjectTime() {
                return expectProjectTime;
            }

            public String getExpectProjectTypeId() {
                return expectProjectTypeId;
            }

            public String getExpectProjectTypeName() {
                return expectProjectTypeName;
            }

            public String getCityCode() {
                return cityCode;
            }

            public String getCityName() {
                return cityName;
            }

            public String getPublisher() {
                return publisher;
            }

            public long getPublishTime() {
                return publishTime;
            }

            public int getPublishStatus() {
                return publishStatus;
            }

            /**
             * This is the only setter in DataBean. Code that holds an item can change its status
             * in place while all other fields keep their received values. The change lives in this
             * object only.
             */
            public void setPublishStatus(int publishStatus) {
                this.publishStatus = publishStatus;
            }

            public int getVerifyStatus() {
                return verifyStatus;
            }

            public String getReason() {
                return reason;
            }

            public int getIsInsert() {
                return isInsert;
            }
        }
    }
}
