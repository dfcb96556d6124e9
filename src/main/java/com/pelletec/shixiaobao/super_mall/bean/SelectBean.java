/*
 * Bundles filter criteria: a category id, a price range, a buy type, and warehouse and supply
 * cities held both as codes and as names. Every field is a String, so prices and ids have to be
 * parsed by whoever reads them.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class SelectBean {
    /**
     * categoryId
     */
    private String categoryId;

    /**
     * bottomPrice
     */
    private String bottomPrice;

    /**
     * topPrice
     */
    private String topPrice;

    /**
     * buyType 0:自购  1:合作
     */
    private String buyType;

    /**
     * 仓库城市id
     */
    private String warehouseCityCode;
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Kept as text, with no check that it is numeric or that it does not exceed topPrice; it stays
     * null until set.
     */
    public String getBottomPrice() {
        return bottomPrice;
    }

    public void setBottomPrice(String bottomPrice) {
        this.bottomPrice = bottomPrice;
    }

    public String getTopPrice() {
        return topPrice;
    }

    public void setTopPrice(String topPrice) {
        this.topPrice = topPrice;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getWarehouseCityCode() {
        return warehouseCityCode;
    }

    public void setWarehouseCityCode(String warehouseCityCode) {
        this.warehouseCityCode = warehouseCityCode;
    }

    public String getSupplyCityCodes() {
        return supplyCityCodes;
    }

    /**
     * 发货城市id
     */
    private String supplyCityCodes;


    public String getWarehouseCity() {
        return warehouseCity;
    }

    public void setWarehouseCity(String warehouseCity) {
        this.warehouseCity = warehouseCity;
    }

    /**
     * The city name fields are set separately from the code fields, and nothing here keeps a name
     * in step with its code.
     */
    private String warehouseCity;

    public String getSupplyCity() {
        return supplyCity;
    }

    public void setSupplyCity(String supplyCity) {
        this.supplyCity = supplyCity;
    }

    private String supplyCity;
    public void setSupplyCityCodes(String supplyCityCodes) {
        this.supplyCityCodes = supplyCityCodes;
    }

}
