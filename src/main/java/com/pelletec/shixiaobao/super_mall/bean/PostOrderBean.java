/*
 * Builds an order submission from a user code, buyType, project code and a list of lines, each
 * naming a shop, merchandise, mpId and quantity. It has mostly setters, since callers fill it and
 * pass it on; only the list and each line's quantity can be read back. Both levels implement
 * Serializable, so a filled request can travel through Java serialization as a whole.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.io.Serializable;
import java.util.List;

public class PostOrderBean implements Serializable {

    private String userCode;
    /**
     * buyType is a String here while the order beans hold it as an int, so a value taken from them
     * must be turned into text before setBuyType.
     */
    private String buyType;
    private String projectCode;
    private List<ListBean> list;

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private int shopId;
        private int merchandiseId;
        private int mpId;
        private int quantity;

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setMerchandiseId(int merchandiseId) {
            this.merchandiseId = merchandiseId;
        }

        public void setMpId(int mpId) {
            this.mpId = mpId;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
