/*
 * Company info response with status, message and one DataBean. The DataBean holds the company's
 * user code, full and short name, picture URL, address, enterprise type name and settled years.
 * There are no setters anywhere, so every value comes from whatever fills the object.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class CompanyInfoBean {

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

        private String userCode;
        private String companyName;
        private String companyShortname;
        private String companyPicurl;
        private String companyAddress;
        private String enterpriseTypeName;
        /**
         * An int, so it holds 0 until something sets it.
         */
        private int settledYears;

        public String getUserCode() {
            return userCode;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyShortname() {
            return companyShortname;
        }

        public String getCompanyPicurl() {
            return companyPicurl;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getEnterpriseTypeName() {
            return enterpriseTypeName;
        }

        public int getSettledYears() {
            return settledYears;
        }
    }
}
