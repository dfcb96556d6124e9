/*
 * Plain mutable holder pairing an order serial number with its actual price and the seller's and
 * user's codes; it has only the default constructor, so every field starts as null or 0.0 until
 * its setter runs.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class BizSnBean {

    private double actualPrice;
    private String orderSn;
    private String sellerUserCode;
    private String userCode;

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getSellerUserCode() {
        return sellerUserCode;
    }

    public void setSellerUserCode(String sellerUserCode) {
        this.sellerUserCode = sellerUserCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
