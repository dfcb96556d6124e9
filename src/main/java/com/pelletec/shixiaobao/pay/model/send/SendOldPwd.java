/*
 * Wraps a single payment password string in a plain getter and setter bean.
 */
package com.pelletec.shixiaobao.pay.model.send;

public class SendOldPwd {

    private String payPass;

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }
}
