/*
 * Flat holder for one order's summary fields: serial number, seller code, paying company name,
 * shop phone, an id, the actual price, and several integer codes for order type, buy type,
 * cooperation and finish status. It only stores and returns values; nothing here checks them or
 * ties one to another.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class OrderBottomBean {

    private String orderSn;
    private String sellerUserCode;
    private String payCompanyName;
    /**
     * The integer codes here and below carry no meaning inside this class; each defaults to 0, so
     * a field that was never set cannot be told apart from one set to 0.
     */
    private int orderType;
    private String shopPhone;
    private int id;
    private int buyType;
    private int isCooperation;
    private double actualPrice;
    private int finishStatus;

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

    public String getPayCompanyName() {
        return payCompanyName;
    }

    public void setPayCompanyName(String payCompanyName) {
        this.payCompanyName = payCompanyName;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    /**
     * Cooperation is kept as an int rather than a boolean, so callers compare it with a code
     * instead of testing it directly.
     */
    public int getIsCooperation() {
        return isCooperation;
    }

    public void setIsCooperation(int isCooperation) {
        this.isCooperation = isCooperation;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }
}
