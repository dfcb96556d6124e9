/*
 * Carries a new pay password and an old one for a change request; both have setters only.
 */
package com.pelletec.shixiaobao.pay.model.send;

public class SendRevisePwd {

    private String payPass;
    private String oldPayPass;

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    public void setOldPayPass(String oldPayPass) {
        this.oldPayPass = oldPayPass;
    }
}
