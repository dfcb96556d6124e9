/*
 * Carries a personal profile. The data field holds a Serializable DataBean of read-only personal,
 * address and skill fields. ManagerContractorDetail reuses the same DataBean as its userInfo, so
 * any change to it affects both replies.
 */
package com.pelletec.shixiaobao.model.other;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.io.Serializable;
import java.util.List;

public class PerCenModel extends GroupBaseResponse {

    /**
     * data is null until it is filled by reflection. Check it before reading the DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The class is Serializable, but whether serialization succeeds also depends on the runtime
     * List objects in affiliatedunit and skillsCcie. Those lists must themselves be serializable.
     * No serialVersionUID is declared, so any field change alters the derived ID.
     */
    public static class DataBean implements Serializable {

        private String realName;
        private String headIconUrl;
        private String phoneNumber;
        private String idcardNum;
        /**
         * sex, userAge, height and stayYear are ints that read 0 when absent. A 0 therefore cannot
         * be told apart from a missing value.
         */
        private int sex;
        private String national;
        /**
         * birthday is a long and userAge is a separate int. Nothing here derives one from the
         * other, so they can disagree.
         */
        private long birthday;
        private int userAge;
        private int height;
        private int stayYear;
        private String nativePlace;
        private String education;
        private String registProvinceName;
        private String registCityName;
        private String registAddress;
        private String contactProvinceName;
        private String contactCityName;
        private String contactAddress;
        /**
         * affiliatedunit and skillsCcie may be null or empty. Their getters return the stored
         * lists themselves.
         */
        private List<String> affiliatedunit;
        private List<SkillsCcieBean> skillsCcie;

        public String getRealName() {
            return realName;
        }

        public String getHeadIconUrl() {
            return headIconUrl;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getIdcardNum() {
            return idcardNum;
        }

        public int getSex() {
            return sex;
        }

        public String getNational() {
            return national;
        }

        public long getBirthday() {
            return birthday;
        }

        public int getUserAge() {
            return userAge;
        }

        public int getHeight() {
            return height;
        }

        public int getStayYear() {
            return stayYear;
        }

        public String getNativePlace() {
            return nativePlace;
        }

        public String getEducation() {
            return education;
        }

        public String getRegistProvinceName() {
            return registProvinceName;
        }

        public String getRegistCityName() {
            return registCityName;
        }

        public String getRegistAddress() {
            return registAddress;
        }

        public String getContactProvinceName() {
            return contactProvinceName;
        }

        public String getContactCityName() {
            return contactCityName;
        }

        public String getContactAddress() {
            return contactAddress;
        }

        public List<String> getAffiliatedunit() {
            return affiliatedunit;
        }

        public List<SkillsCcieBean> getSkillsCcie() {
            return skillsCcie;
        }

        /**
         * Must stay Serializable because skillsCcie holds instances of it, and a non-serializable
         * element would make serialization of DataBean fail.
         */
        public static class SkillsCcieBean implements Serializable {

            private String skillName;

            public String getSkillName() {
                return skillName;
            }
        }
    }
}
