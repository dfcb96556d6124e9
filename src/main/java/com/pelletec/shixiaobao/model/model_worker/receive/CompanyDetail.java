/*
 * Carries a company profile reply by extending the base response type with one data field. That
 * field's CompanyDetailModel holds the company's identity, location, registration, contact and
 * certificate fields. Each field is a plain value read and written through its own getter and
 * setter, with no validation, conversion or links between fields. The model is a non-static inner
 * class, so each instance belongs to an enclosing CompanyDetail.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

public class CompanyDetail extends WorkerResponseBase {
    /**
     * Starts null. getData returns this stored reference, so a caller that edits the returned
     * model edits this reply's data.
     */
    private CompanyDetailModel data;

    public CompanyDetailModel getData() {
        return data;
    }

    public void setData(CompanyDetailModel data) {
        this.data = data;
    }

    /**
     * Declared without static, so creating one outside CompanyDetail needs an existing
     * CompanyDetail, as in detail.new CompanyDetailModel(). Its fields start at Java defaults: 0
     * for numbers and null for strings.
     */
    public class CompanyDetailModel{
        /**
         * enterpriseType, companyType and documentType are separate ints. Setting one never
         * changes another, and no range of codes is checked.
         */
        private int enterpriseType;//类型
        /**
         * The key is an int. An unset key reads as 0, and this class alone cannot tell that apart
         * from a real id of 0.
         */
        private int id;//公司表主键id
        /**
         * The validity flag is an int, not a boolean, so any int is accepted; this class gives no
         * meaning to particular values.
         */
        private int isValid;//是否有效
        /**
         * Creation time is stored as a long, with no unit or time zone applied or checked here.
         */
        private long ctime;//创建时间
        private String userCode;//创建公司用户编码
        private String companyName;//公司名称
        private String companyShortname;//公司简称
        /**
         * Each place name sits next to its own code in a separate field, such as companyProvince
         * and companyProvinceCode. Setting the name leaves the code unchanged, so both must be set
         * to keep them matching.
         */
        private String companyProvince;//公司省份
        private String companyProvinceCode;//公司省份编码
        private String companyCity;//公司城市
        private String companyCityCode;//公司城市编码
        private String companyAddress;//公司详细地址
        /**
         * Whole years only; defaults to 0 when never set.
         */
        private int settledYears;//企业入驻年限
        private String companyLegal;//企业法人
        private int companyType;//建筑行业
        private String businessScope;//经营范围
        /**
         * The picture reference is plain text; nothing here loads or checks it.
         */
        private String companyPicurl;//公司图片
        /**
         * Registration time and registered capital stay as raw text, so this class does no date or
         * amount parsing or comparison.
         */
        private String companyRegtime;//公司注册时间
        private String companyRegmoney;//公司注册资本
        /**
         * Scale is free text, not a number, so it cannot be ordered numerically without parsing.
         */
        private String companyScale;//公司规模
        /**
         * companyIntroduce and companyProfile are both commented 公司简介 but are separate
         * fields. Setting one leaves the other unchanged.
         */
        private String companyIntroduce;//公司简介
        /**
         * Contact name, position and address are independent text fields with no required order of
         * setting.
         */
        private String contactName;//工作人员姓名
        private String contactAuth;//工作人员职位
        private String contactAddress;//联系人地址
        /**
         * The phone number is free text, and no format is enforced.
         */
        private String contactPhoneNumber;//工作人员电话
        private String contactUndertaking;//工作人员承诺
        /**
         * license and businessLicense are both commented 营业执照 but are separate fields.
         * Setting one leaves the other unchanged.
         */
        private String license;//营业执照
        /**
         * The identity number and its validity are separate strings; nothing compares the validity
         * against the current time.
         */
        private String contactIdcard;//法人身份证
        private String contactIdcardValidity;//证件可用时间
        private String companyProfile;//公司简介
        /**
         * registrationNum and organizationCode are independent strings with no format check, and
         * neither is derived from the other.
         */
        private String registrationNum;//统一编号
        private String organizationCode;//统一社会信用代码
        private int documentType;//证件类型
        private String businessLicense;//营业执照
        /**
         * Certificate and identity image fields hold text references only; nothing here checks
         * that they point anywhere.
         */
        private String organizationCodeCertificate;//统一社会信用代码证书
        private String contactIdcardZurl;//法人身份正面
        private String contactIdcardFurl;//法人身份反面
        /**
         * Business period and tax number are kept exactly as given.
         */
        private String businessPeriod;//营业期限
        private String businessTaxNum;//纳税号

        /**
         * The accessors come in a different order from the field list, but each pair reads and
         * writes only its own field.
         */
        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        /**
         * Returns the raw int flag; callers decide what each value means.
         */
        public int getIsValid() {
            return isValid;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyShortname() {
            return companyShortname;
        }

        public void setCompanyShortname(String companyShortname) {
            this.companyShortname = companyShortname;
        }

        public String getCompanyProvince() {
            return companyProvince;
        }

        public void setCompanyProvince(String companyProvince) {
            this.companyProvince = companyProvince;
        }

        public String getCompanyProvinceCode() {
            return companyProvinceCode;
        }

        /**
         * Replaces only the province code; companyProvince keeps its old value.
         */
        public void setCompanyProvinceCode(String companyProvinceCode) {
            this.companyProvinceCode = companyProvinceCode;
        }

        public String getCompanyCity() {
            return companyCity;
        }

        public void setCompanyCity(String companyCity) {
            this.companyCity = companyCity;
        }

        public String getCompanyCityCode() {
            return companyCityCode;
        }

        /**
         * Replaces only the city code; companyCity keeps its old value.
         */
        public void setCompanyCityCode(String companyCityCode) {
            this.companyCityCode = companyCityCode;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

        public int getSettledYears() {
            return settledYears;
        }

        public void setSettledYears(int settledYears) {
            this.settledYears = settledYears;
        }

        public String getCompanyLegal() {
            return companyLegal;
        }

        public void setCompanyLegal(String companyLegal) {
            this.companyLegal = companyLegal;
        }

        public int getEnterpriseType() {
            return enterpriseType;
        }

        public void setEnterpriseType(int enterpriseType) {
            this.enterpriseType = enterpriseType;
        }

        public String getBusinessScope() {
            return businessScope;
        }

        public void setBusinessScope(String businessScope) {
            this.businessScope = businessScope;
        }

        public String getCompanyPicurl() {
            return companyPicurl;
        }

        public void setCompanyPicurl(String companyPicurl) {
            this.companyPicurl = companyPicurl;
        }

        public String getCompanyRegtime() {
            return companyRegtime;
        }

        public void setCompanyRegtime(String companyRegtime) {
            this.companyRegtime = companyRegtime;
        }

        public String getCompanyRegmoney() {
            return companyRegmoney;
        }

        public void setCompanyRegmoney(String companyRegmoney) {
            this.companyRegmoney = companyRegmoney;
        }

        public String getCompanyScale() {
            return companyScale;
        }

        public void setCompanyScale(String companyScale) {
            this.companyScale = companyScale;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactAuth() {
            return contactAuth;
        }

        public void setContactAuth(String contactAuth) {
            this.contactAuth = contactAuth;
        }

        public String getContactAddress() {
            return contactAddress;
        }

        public void setContactAddress(String contactAddress) {
            this.contactAddress = contactAddress;
        }

        public String getContactPhoneNumber() {
            return contactPhoneNumber;
        }

        public void setContactPhoneNumber(String contactPhoneNumber) {
            this.contactPhoneNumber = contactPhoneNumber;
        }

        public String getContactUndertaking() {
            return contactUndertaking;
        }

        public void setContactUndertaking(String contactUndertaking) {
            this.contactUndertaking = contactUndertaking;
        }

        public int getCompanyType() {
            return companyType;
        }

        public void setCompanyType(int companyType) {
            this.companyType = companyType;
        }

        public String getCompanyIntroduce() {
            return companyIntroduce;
        }

        public void setCompanyIntroduce(String companyIntroduce) {
            this.companyIntroduce = companyIntroduce;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getContactIdcard() {
            return contactIdcard;
        }

        public void setContactIdcard(String contactIdcard) {
            this.contactIdcard = contactIdcard;
        }

        public String getContactIdcardValidity() {
            return contactIdcardValidity;
        }

        public void setContactIdcardValidity(String contactIdcardValidity) {
            this.contactIdcardValidity = contactIdcardValidity;
        }

        public String getCompanyProfile() {
            return companyProfile;
        }

        public void setCompanyProfile(String companyProfile) {
            this.companyProfile = companyProfile;
        }

        public String getRegistrationNum() {
            return registrationNum;
        }

        public void setRegistrationNum(String registrationNum) {
            this.registrationNum = registrationNum;
        }

        public String getOrganizationCode() {
            return organizationCode;
        }

        public void setOrganizationCode(String organizationCode) {
            this.organizationCode = organizationCode;
        }

        public int getDocumentType() {
            return documentType;
        }

        public void setDocumentType(int documentType) {
            this.documentType = documentType;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public void setBusinessLicense(String businessLicense) {
            this.businessLicense = businessLicense;
        }

        public String getOrganizationCodeCertificate() {
            return organizationCodeCertificate;
        }

        public void setOrganizationCodeCertificate(String organizationCodeCertificate) {
            this.organizationCodeCertificate = organizationCodeCertificate;
        }

        public String getContactIdcardZurl() {
            return contactIdcardZurl;
        }

        /**
         * The front and back image fields are set independently; setting one side does not clear
         * or replace the other.
         */
        public void setContactIdcardZurl(String contactIdcardZurl) {
            this.contactIdcardZurl = contactIdcardZurl;
        }

        public String getContactIdcardFurl() {
            return contactIdcardFurl;
        }

        public void setContactIdcardFurl(String contactIdcardFurl) {
            this.contactIdcardFurl = contactIdcardFurl;
        }

        public String getBusinessPeriod() {
            return businessPeriod;
        }

        public void setBusinessPeriod(String businessPeriod) {
            this.businessPeriod = businessPeriod;
        }

        public String getBusinessTaxNum() {
            return businessTaxNum;
        }

        public void setBusinessTaxNum(String businessTaxNum) {
            // Like every setter here, stores the value as passed, null included.
            this.businessTaxNum = businessTaxNum;
        }
    }
}
