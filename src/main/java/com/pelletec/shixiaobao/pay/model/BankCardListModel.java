/*
 * Models a bank card list reply made of a numeric status, a message and a list of DataBean card
 * records. The outer class holds only these three fields with plain accessors. DataBean carries
 * every card attribute and is the only Serializable part, so a single card can be passed on its
 * own, for example in a Bundle, but the whole reply cannot. Nothing here checks or converts
 * values, and each field keeps whatever its setter was given.
 */
package com.pelletec.shixiaobao.pay.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BankCardListModel {

    /**
     * Numeric result code set by whoever fills the object; no value of it is interpreted here.
     */
    private int status;
    private String message;
    /**
     * Stays null until setData is called, so callers should check before iterating.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One card record. Java serialization of it only succeeds if the Object-typed fields hold
     * serializable values at that moment; otherwise writing throws NotSerializableException.
     */
    public static class DataBean implements Serializable{

        /**
         * The id and accountId fields are primitives, so an unset value reads as 0 rather than
         * null.
         */
        private int id;
        private int accountId;
        private String bank;
        private String bankAccountName;
        private String bankcardNo;
        private String channelId;
        private String bankcardMobile;
        /**
         * Integer flag, not a boolean. Two accessor pairs, isPublic/setPublic and
         * getIsPublic/setIsPublic, both read and write this one field.
         */
        private int isPublic;
        private String bankUnionCode;
        private String bankUnionName;
        private String logo;
        private String payType;
        private int validStatus;
        /**
         * Kept as BigDecimal so the amount holds its exact decimal value without floating-point
         * rounding.
         */
        private BigDecimal validAmount;
        private String bankCode;//	银行代码
        /**
         * Typed as Object, as are deletedAt and idCard, so whatever value type was supplied is
         * kept as-is and callers must cast it or use its toString.
         */
        private Object createdAt;
        private Object deletedAt;
        /**
         * A String rather than a boolean, so checks must compare its text value.
         */
        private String isDefault;
        private Object idCard;//	身份证号

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public Object getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Object createdAt) {
            this.createdAt = createdAt;
        }

        public Object getDeletedAt() {
            return deletedAt;
        }

        public void setDeletedAt(Object deletedAt) {
            this.deletedAt = deletedAt;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public Object getIdCard() {
            return idCard;
        }

        public void setIdCard(Object idCard) {
            this.idCard = idCard;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getBankAccountName() {
            return bankAccountName;
        }

        public void setBankAccountName(String bankAccountName) {
            this.bankAccountName = bankAccountName;
        }

        public String getBankcardNo() {
            return bankcardNo;
        }

        public void setBankcardNo(String bankcardNo) {
            this.bankcardNo = bankcardNo;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getBankcardMobile() {
            return bankcardMobile;
        }

        public void setBankcardMobile(String bankcardMobile) {
            this.bankcardMobile = bankcardMobile;
        }

        /**
         * Returns the same int as getIsPublic; it is named like a boolean getter but yields the
         * integer flag.
         */
        public int isPublic() {
            return isPublic;
        }

        /**
         * Same effect as setIsPublic.
         */
        public void setPublic(int aPublic) {
            isPublic = aPublic;
        }

        public String getBankUnionCode() {
            return bankUnionCode;
        }

        public void setBankUnionCode(String bankUnionCode) {
            this.bankUnionCode = bankUnionCode;
        }

        public String getBankUnionName() {
            return bankUnionName;
        }

        public void setBankUnionName(String bankUnionName) {
            this.bankUnionName = bankUnionName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public int getValidStatus() {
            return validStatus;
        }

        public void setValidStatus(int validStatus) {
            this.validStatus = validStatus;
        }

        /**
         * Duplicate of isPublic(); the two pairs stay consistent because they share one field.
         */
        public int getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(int isPublic) {
            this.isPublic = isPublic;
        }

        public BigDecimal getValidAmount() {
            return validAmount;
        }

        public void setValidAmount(BigDecimal validAmount) {
            this.validAmount = validAmount;
        }

        @Override
        public String toString() {
            // Lists every field in declaration order. String fields are quoted, so a null String
            // prints as 'null' in quotes, while numbers, BigDecimal and Object fields use their
            // own string form.
            return "DataBean{" +
                    "id=" + id +
                    ", accountId=" + accountId +
                    ", bank='" + bank + '\'' +
                    ", bankAccountName='" + bankAccountName + '\'' +
                    ", bankcardNo='" + bankcardNo + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", bankcardMobile='" + bankcardMobile + '\'' +
                    ", isPublic=" + isPublic +
                    ", bankUnionCode='" + bankUnionCode + '\'' +
                    ", bankUnionName='" + bankUnionName + '\'' +
                    ", logo='" + logo + '\'' +
                    ", payType='" + payType + '\'' +
                    ", validStatus=" + validStatus +
                    ", validAmount=" + validAmount +
                    ", bankCode='" + bankCode + '\'' +
                    ", createdAt=" + createdAt +
                    ", deletedAt=" + deletedAt +
                    ", isDefault='" + isDefault + '\'' +
                    ", idCard=" + idCard +
                    '}';
        }
    }
}
