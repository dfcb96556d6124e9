/*
 * Carries the reply for one worker publish entry. Unlike most response models here, its Bean has
 * setters for most fields, so a received entry can be edited in place. The Bean is Serializable,
 * and its fields are all primitives or Strings.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.io.Serializable;

public class PublishDetail extends GroupBaseResponse {

    /**
     * data is null until it is filled by reflection. Check it before reading the Bean.
     */
    private Bean data;

    public Bean getData() {
        return data;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the field layout. Adding, removing
     * or renaming a field therefore breaks reading of objects serialized before the change.
     */
    public static class Bean implements Serializable {

        private int id;
        /**
         * userCode has a setter but no getter in this class. A value written here can be read only
         * by reflection.
         */
        private String userCode;
        private String userName;
        private String firstPhone;
        private String secondPhone;
        private String workTypeId;
        private String workTypeName;
        private String skillCertificateName;
        /**
         * expectSalary is a double, so sums of salaries carry binary rounding. For example, 0.1 +
         * 0.2 gives 0.30000000000000004, so format the value before showing it.
         */
        private double expectSalary;
        /**
         * settleType (int) and settleTypeEnum (String) are separate fields. getSettleType reads
         * only the int, and setSettleTypeEnum writes only the String. Calling setSettleTypeEnum
         * therefore leaves getSettleType returning whatever int was received.
         */
        private int settleType;
        private String settleTypeEnum;
        private String cityCode;
        private String cityName;
        /**
         * publishStatus and reason have getters but no setters. They always keep the values that
         * were received, even after other fields are edited.
         */
        private int publishStatus;
        private String reason;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getFirstPhone() {
            return firstPhone;
        }

        public void setFirstPhone(String firstPhone) {
            this.firstPhone = firstPhone;
        }

        public String getSecondPhone() {
            return secondPhone;
        }

        public void setSecondPhone(String secondPhone) {
            this.secondPhone = secondPhone;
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

        public String getSkillCertificateName() {
            return skillCertificateName;
        }

        public void setSkillCertificateName(String skillCertificateName) {
            this.skillCertificateName = skillCertificateName;
        }

        public double getExpectSalary() {
            return expectSalary;
        }

        public void setExpectSalary(double expectSalary) {
            this.expectSalary = expectSalary;
        }

        public int getSettleType() {
            return settleType;
        }

        public void setSettleTypeEnum(String settleTypeEnum) {
            this.settleTypeEnum = settleTypeEnum;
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

        public int getPublishStatus() {
            return publishStatus;
        }

        public String getReason() {
            return reason;
        }
    }
}
