/*
 * Carries the reply for one contractor detail. It extends GroupBaseResponse and adds one data
 * object, and that object's fields can only be read through getters.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.model.other.PerCenModel;

public class ManagerContractorDetail extends GroupBaseResponse {

    /**
     * Nothing in this class assigns data, so it stays null unless it is filled by reflection.
     * Callers must check it for null before they read any field.
     */
    private ContractorDetailModel data;

    public ContractorDetailModel getData() {
        return data;
    }

    /**
     * None of these fields has a setter. Any field that is never filled keeps the Java default:
     * null for strings and the nested model, 0 for numbers.
     */
    public static class ContractorDetailModel {

        private String phone;
        private String phone1;
        /**
         * publishTime and expectedStartDate are primitive longs. An absent value reads 0, not
         * null, so a caller cannot tell a missing time from a zero time.
         */
        private long publishTime;
        private long expectedStartDate;
        private String teamTypeName;
        private String projectTypeName;
        private String cityName;
        private String teamContacts;
        private String describe;
        private int isInsert;
        /**
         * userInfo reuses PerCenModel.DataBean. Any field added to or removed from that class also
         * changes what this detail carries.
         */
        private PerCenModel.DataBean userInfo;

        public String getPhone() {
            return phone;
        }

        public String getPhone1() {
            return phone1;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public long getExpectedStartDate() {
            return expectedStartDate;
        }

        public String getTeamTypeName() {
            return teamTypeName;
        }

        public String getProjectTypeName() {
            return projectTypeName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTeamContacts() {
            return teamContacts;
        }

        public String getDescribe() {
            return describe;
        }

        public int getIsInsert() {
            return isInsert;
        }

        public PerCenModel.DataBean getUserInfo() {
            return userInfo;
        }
    }
}
