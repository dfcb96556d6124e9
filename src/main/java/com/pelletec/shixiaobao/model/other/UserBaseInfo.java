/*
 * Models a profile response, with status and message at the top and a DataBean holding the
 * person's details. Every detail is kept as a String, including age, height, years and birthday,
 * so callers must parse any number or date themselves. Skill certificates come as a list of
 * SkillsCcieBean, each holding just a name. No field has a setter, so the class itself never
 * writes any of them.
 */
package com.pelletec.shixiaobao.model.other;

import java.util.List;

/**
 * 个人主页信息 (工人、班组承包人、项目经理)
 */
public class UserBaseInfo {
    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Getters return each field as stored. None of them trims, parses or substitutes a default, so
     * a missing value reaches the caller as null.
     */
    public static class DataBean {
        private String ctime;
        private String education;
        private String userName;
        private String sex;
        /**
         * Age, stay years and height are strings here, not numbers, so parse them before any
         * arithmetic.
         */
        private String userAge;
        private String stayYear;
        private String height;
        private String isValid;
        private String phoneNumber;
        private String national;
        private String idcardNum;
        private String idcardZurl;
        private String idcardFurl;
        private String headIconUrl;
        /**
         * birthday and ctime are strings, not timestamps, unlike the long ctime in
         * GetIncomeListModel.
         */
        private String birthday;
        private String registAddress;
        private String registProvinceName;
        private String registCityName;
        private String contactProvinceName;
        private String contactCityName;
        private String contactAddress;
        private String realName;
        private String nativePlace;
        private List<SkillsCcieBean> skillsCcie;//技能证书

        public String getCtime() {
            return ctime;
        }

        public String getEducation() {
            return education;
        }

        public String getUserName() {
            return userName;
        }

        public String getSex() {
            return sex;
        }

        public String getUserAge() {
            return userAge;
        }

        public String getStayYear() {
            return stayYear;
        }

        public String getHeight() {
            return height;
        }

        public String getIsValid() {
            return isValid;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getNational() {
            return national;
        }

        public String getIdcardNum() {
            return idcardNum;
        }

        public String getIdcardZurl() {
            return idcardZurl;
        }

        public String getIdcardFurl() {
            return idcardFurl;
        }

        public String getHeadIconUrl() {
            return headIconUrl;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getRegistAddress() {
            return registAddress;
        }

        public String getRegistProvinceName() {
            return registProvinceName;
        }

        public String getRegistCityName() {
            return registCityName;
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

        public String getRealName() {
            return realName;
        }

        public String getNativePlace() {
            return nativePlace;
        }

        /**
         * Returns the list itself, not a copy, and null if the field was never filled, so check it
         * before iterating.
         */
        public List<SkillsCcieBean> getSkillsCcie() {
            return skillsCcie;
        }

        /**
         * Each certificate carries only a skill name.
         */
        public static class SkillsCcieBean {
            private String skillName;

            public String getSkillName() {
                return skillName;
            }
        }
    }
}
