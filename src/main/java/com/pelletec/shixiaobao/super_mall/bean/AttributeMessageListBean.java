/*
 * Read-only line of attribute, quantity and actual price. No member sets these fields, so they are
 * filled from outside the class.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class AttributeMessageListBean {

    private String attribute;
    private int quantity;
    private double actualPrice;

    public String getAttribute() {
        return attribute;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getActualPrice() {
        return actualPrice;
    }
}
