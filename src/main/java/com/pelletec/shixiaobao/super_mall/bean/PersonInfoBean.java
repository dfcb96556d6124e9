/*
 * Carries a status, a message and one person's profile: name, role, head icon address, phone
 * number, id card number, sex and stayYear. Access is through getters only, so nothing here sets
 * or checks these values.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class PersonInfoBean {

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

    public static class DataBean {

        private String realName;
        private String userRole;
        private String headIconUrl;
        private String phoneNumber;
        private String idcardNum;
        /**
         * sex and stayYear are ints with no mapping here; an unset value reads 0, the same as an
         * explicit 0.
         */
        private int sex;
        private int stayYear;

        public String getRealName() {
            return realName;
        }

        public String getUserRole() {
            return userRole;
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

        public int getStayYear() {
            return stayYear;
        }
    }
}
