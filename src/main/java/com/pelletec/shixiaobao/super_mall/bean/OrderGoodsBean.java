/*
 * Holds one order row for a merchandise item: its id, buyType, name and image, plus a showTab
 * flag. Every field has a plain getter and setter with no checks, so any value is stored as given,
 * including null strings.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class OrderGoodsBean {

    private int id;
    private int buyType;
    private String merchandiseName;
    private String imgUrl;
    /**
     * showTab starts false and changes only through setShowTab.
     */
    private boolean showTab;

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

    public String getMerchandiseName() {
        return merchandiseName;
    }

    public void setMerchandiseName(String merchandiseName) {
        this.merchandiseName = merchandiseName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isShowTab() {
        return showTab;
    }

    public void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }
}
