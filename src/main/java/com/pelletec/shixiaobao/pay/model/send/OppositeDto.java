/*
 * Holds a user code and an amount, both as strings, for sending. The amount can be set but not
 * read back through this class.
 */
package com.pelletec.shixiaobao.pay.model.send;

public class OppositeDto {

    private String userCode;
    private String amount;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
