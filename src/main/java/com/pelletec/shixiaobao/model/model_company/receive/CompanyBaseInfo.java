/*
 * A response with an int status, a message and a DataBean of company profile fields. It repeats
 * the status and message fields of GroupBaseResponse but does not extend it, so code that accepts
 * GroupBaseResponse cannot take it.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

/**
 * 企业主页信息 (建筑公司、分包班组单位)
 */
public class CompanyBaseInfo {
    /**
     * int, so a missing status reads as 0.
     */
    private int status;
    private String message;
    /**
     * Stays null until populated; callers must check it before using any DataBean getter.
     */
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
     * Holds strings for names, location, licence and contact details. All fields are private and
     * read-only except idcardNum, the only one a caller can replace after the object exists.
     */
    public static class DataBean {
        private String companyName;
        private String companyShortname;
        private String companyPicurl;
        private String headIconUrl;
        private String companyProvince;
        private String companyCity;
        private String companyAddress;
        private String companyTypeName;
        private String enterpriseTypeName;
        /**
         * Being an int, it reads 0 when never set, which looks the same as a real zero.
         */
        private int settledYears;//入驻天数
        private String businessScope;
        private String businessPeriod;//营业期限, 毫秒
        private String companyProfile;
        /**
         * Defaults to 0, and 0 falls on the side of the comment's rule that does not name 1.
         */
        private int documentType;//1 普通营业执照, 其他 多证合一
        private String registrationNum;
        private String organizationCode;
        private String businessTaxNum;
        private String businessLicense;
        private String organizationCodeCertificate;
        private String contactName;
        private String idcardNum;
        private String contactIdcardValidity;
        private String contactIdcardZurl;
        /**
         * Like every String field here, it may be null, so check it before loading or showing it.
         */
        private String contactIdcardFurl;

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyShortname() {
            return companyShortname;
        }

        public String getCompanyPicurl() {
            return companyPicurl;
        }

        public String getHeadIconUrl() {
            return headIconUrl;
        }

        public String getCompanyProvince() {
            return companyProvince;
        }

        public String getCompanyCity() {
            return companyCity;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getCompanyTypeName() {
            return companyTypeName;
        }

        public String getEnterpriseTypeName() {
            return enterpriseTypeName;
        }

        public int getSettledYears() {
            return settledYears;
        }

        public String getBusinessScope() {
            return businessScope;
        }

        public String getBusinessPeriod() {
            return businessPeriod;
        }

        public String getCompanyProfile() {
            return companyProfile;
        }

        public int getDocumentType() {
            return documentType;
        }

        public String getRegistrationNum() {
            return registrationNum;
        }

        public String getOrganizationCode() {
            return organizationCode;
        }

        public String getBusinessTaxNum() {
            return businessTaxNum;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public String getOrganizationCodeCertificate() {
            return organizationCodeCertificate;
        }

        public String getContactName() {
            return contactName;
        }

        public String getIdcardNum() {
            return idcardNum;
        }

        /**
         * This is the only setter in DataBean.
         */
        public void setIdcardNum(String idcardNum) {
            this.idcardNum = idcardNum;
        }

        public String getContactIdcardValidity() {
            return contactIdcardValidity;
        }

        public String getContactIdcardZurl() {
            return contactIdcardZurl;
        }

        public String getContactIdcardFurl() {
            return contactIdcardFurl;
        }
    }
}
