/*
 * Bundles four integer ids, a count and two flags into one value built by a single seven-argument
 * constructor. Arguments are assigned in field order, and several of them are adjacent ints, so
 * swapping two of them at a call site still compiles and has to be checked by eye.
 */
package com.pelletec.shixiaobao.super_mall.event;

public class MallStandardEvent {

    private boolean isChecked;
    private int standardId;
    private int goodsId;
    private int companyId;
    private int standardSum;
    private boolean isDelete;
    private int cartId;

    public MallStandardEvent(boolean isChecked, int standardId, int goodsId, int companyId, int standardSum, boolean isDelete, int cartId) {
        this.isChecked = isChecked;
        this.standardId = standardId;
        this.goodsId = goodsId;
        this.companyId = companyId;
        this.standardSum = standardSum;
        this.isDelete = isDelete;
        this.cartId = cartId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getStandardId() {
        return standardId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getStandardSum() {
        return standardSum;
    }

    /**
     * The count is the only field with a setter, so a receiver can change it on the same instance
     * while every other field keeps its constructor value.
     */
    public void setStandardSum(int standardSum) {
        this.standardSum = standardSum;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public int getCartId() {
        return cartId;
    }
}
