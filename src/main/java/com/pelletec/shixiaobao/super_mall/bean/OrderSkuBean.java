/*
 * Holds one order line at SKU level: id, buyType, attribute text, quantity and actualPrice. Every
 * field has an unchecked getter and setter, so zero or negative quantities are stored as given.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class OrderSkuBean {

    private int id;
    private int buyType;
    private String attribute;
    private int quantity;
    /**
     * Only this one price figure is held; no method here multiplies it by quantity.
     */
    private double actualPrice;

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

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }
}
