/*
 * Collects a recharge request: the amount as a double, and the operator name, pay type and channel
 * as strings. It has setters only, so nothing here reads the values back.
 */
package com.pelletec.shixiaobao.pay.model.send;

public class SendRecharge {

    private double amount;
    private String operName;
    private String payType;
    private String channel;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
