/*
 * Request body for adding goods to an order. The header fields name the buyer, role, merchandise,
 * shop and project, and list holds ListBean entries with mpId, type, attribute and quantity.
 * buyerCode, role and merchandiseType have setters but no getters, so this class only writes them
 * and they are read when the body is serialised.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class AddToOrderBody {

    private String buyerCode;
    private String role;
    private int merchandiseType;
    private int merchandiseId;
    private int shopId;
    private String projectCode;
    /**
     * Stays null unless setList is called.
     */
    private List<ListBean> list;

    public void setBuyerCode(String buyerCode) {
        this.buyerCode = buyerCode;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setMerchandiseType(int merchandiseType) {
        this.merchandiseType = merchandiseType;
    }

    public int getMerchandiseId() {
        return merchandiseId;
    }

    public void setMerchandiseId(int merchandiseId) {
        this.merchandiseId = merchandiseId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getProjectCode() {
        return projectCode;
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

    /**
     * One entry of list. attribute has a setter only, so callers write it and nothing here reads
     * it back.
     */
    public static class ListBean {

        private int mpId;
        private int type;
        private String attribute;
        private int quantity;

        public int getMpId() {
            return mpId;
        }

        public void setMpId(int mpId) {
            this.mpId = mpId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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
    }
}
