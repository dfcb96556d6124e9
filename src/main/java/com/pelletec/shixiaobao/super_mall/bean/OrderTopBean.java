/*
 * Holds the header of an order entry: its id, shop name and the int finishStatus and payType
 * codes. There is no constructor taking values, so callers fill it one setter at a time, and none
 * of the setters validates its input.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class OrderTopBean {

    private int id;
    private String shopName;
    private int finishStatus;
    private int payType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
