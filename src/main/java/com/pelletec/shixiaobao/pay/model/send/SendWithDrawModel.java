/*
 * Collects a withdrawal request: the amount as BigDecimal, the password, the operator name, the
 * card and account ids, and the bank union code and name. Only setters exist. An id that is never
 * set stays 0, not null, because it is an int.
 */
package com.pelletec.shixiaobao.pay.model.send;

import java.math.BigDecimal;

public class SendWithDrawModel {

    private BigDecimal amount;
    private String password;
    private String operName;
    private int bankCardId;
    private int accountId;
    private String bankUnionCode;
    private String bankUnionName;

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    public void setBankCardId(int bankCardId) {
        this.bankCardId = bankCardId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setBankUnionCode(String bankUnionCode) {
        this.bankUnionCode = bankUnionCode;
    }

    public void setBankUnionName(String bankUnionName) {
        this.bankUnionName = bankUnionName;
    }
}
