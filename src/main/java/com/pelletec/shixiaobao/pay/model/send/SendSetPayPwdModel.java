/*
 * Holds one payment password string, the same shape as SendOldPwd's single field.
 */
package com.pelletec.shixiaobao.pay.model.send;

public class SendSetPayPwdModel {

    private String payPass;//支付密码

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }
}
