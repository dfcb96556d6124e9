/*
 * Maps an account summary response: whether a pay password is set, the balance as a string and the
 * number of bank cards.
 */
package com.pelletec.shixiaobao.pay.model;

public class AccountInfoModel {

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

        private boolean isSetPayPass;
        private String balance;
        private int bankcardNum;

        /**
         * isIsSetPayPass and isSetPayPass both read the same field, so either name gives the same
         * answer.
         */
        public boolean isIsSetPayPass() {
            return isSetPayPass;
        }

        public boolean isSetPayPass() {
            return isSetPayPass;
        }

        public String getBalance() {
            return balance;
        }

        public int getBankcardNum() {
            return bankcardNum;
        }
    }
}
