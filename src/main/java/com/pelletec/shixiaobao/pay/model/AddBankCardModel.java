/*
 * Holds the strings for a card being added: account holder name, card number, and bank union code
 * and name. Only setters exist, so nothing here reads the values back.
 */
package com.pelletec.shixiaobao.pay.model;

public class AddBankCardModel {
    private String bankAccountName;
    private String bankcardNo;
    private String bankUnionCode;
    private String bankUnionName;

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankcardNo(String bankcardNo) {
        this.bankcardNo = bankcardNo;
    }

    public void setBankUnionCode(String bankUnionCode) {
        this.bankUnionCode = bankUnionCode;
    }

    public void setBankUnionName(String bankUnionName) {
        this.bankUnionName = bankUnionName;
    }
}
