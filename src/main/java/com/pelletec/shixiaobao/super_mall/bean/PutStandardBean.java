/*
 * Builds a request naming a buyer code and a list of cart lines, each pairing a cartId and mpId
 * with a quantity. Only setters exist, so no Java code can read these values back through this
 * class.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class PutStandardBean {

    private String buyerCode;
    private List<ListBean> list;

    public void setBuyerCode(String buyerCode) {
        this.buyerCode = buyerCode;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int cartId;
        private int mpId;
        private int quantity;

        public void setCartId(int cartId) {
            this.cartId = cartId;
        }

        public void setMpId(int mpId) {
            this.mpId = mpId;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
