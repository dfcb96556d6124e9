/*
 * Pairs a shop id with a shop name, both set once in the constructor. shopId is an Integer, so it
 * can be null.
 */
package com.pelletec.shixiaobao.role_group.model;

public class SearchResult {

    private Integer shopId;
    private String shopName;

    public SearchResult(Integer shopId, String shopName) {
        this.shopId = shopId;
        this.shopName = shopName;
    }

    public Integer getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }
}
