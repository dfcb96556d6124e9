/*
 * Groups one buyer code with a list of entries, each pairing a cart id with an mp id.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class DeleteSingleBean {

    private String buyerCode;
    /**
     * Holds the list reference passed to setList and is null until that runs.
     */
    private List<ListBean> list;

    public String getBuyerCode() {
        return buyerCode;
    }

    public void setBuyerCode(String buyerCode) {
        this.buyerCode = buyerCode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "DeleteSingleBean{" +
                "buyerCode='" + buyerCode + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Has no toString of its own, so when the outer toString prints the list each entry appears in
     * Object's default class-name-and-hash form.
     */
    public static class ListBean {

        private int cartId;
        private int mpId;

        public int getCartId() {
            return cartId;
        }

        public void setCartId(int cartId) {
            this.cartId = cartId;
        }

        public int getMpId() {
            return mpId;
        }

        public void setMpId(int mpId) {
            this.mpId = mpId;
        }
    }
}
