/*
 * Carries a business serial, a business system name and a payment password together, with a
 * toString that hides the password.
 */
package com.pelletec.shixiaobao.pay.model.send;

public class SendPay {

    private String bizzSn;
    private String bizzSys;
    private String payPass;//支付密码

    public String getBizzSn() {
        return bizzSn;
    }

    public void setBizzSn(String bizzSn) {
        this.bizzSn = bizzSn;
    }

    public String getBizzSys() {
        return bizzSys;
    }

    public void setBizzSys(String bizzSys) {
        this.bizzSys = bizzSys;
    }

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    @Override
    public String toString() {
        // Masks the password: any non-null value prints as payPass='******' whatever its length,
        // and null prints as payPass='null'.
        return "SendPay{" +
                "bizzSn='" + bizzSn + '\'' +
                ", bizzSys='" + bizzSys + '\'' +
                ", payPass='" + (payPass == null ? null : "******") + '\'' +
                '}';
    }
}
