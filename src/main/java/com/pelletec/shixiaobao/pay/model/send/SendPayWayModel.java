/*
 * Groups a business serial and system name, as SendPay does, with a channel and a pay type; all
 * four are plain strings with accessors.
 */
package com.pelletec.shixiaobao.pay.model.send;

public class SendPayWayModel {

    private String bizzSn;
    private String bizzSys;
    private String channel;//渠道
    private String payType;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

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

    @Override
    public String toString() {
        // Prints all four fields in declaration order, each in single quotes. Unlike SendPay
        // nothing is masked, and a null field shows as 'null'.
        return "SendPayWayModel{" +
                "bizzSn='" + bizzSn + '\'' +
                ", bizzSys='" + bizzSys + '\'' +
                ", channel='" + channel + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }
}
