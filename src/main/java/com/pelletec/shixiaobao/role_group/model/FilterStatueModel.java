/*
 * Plain mutable holder that pairs the chosen tab and the chosen option within it with two month
 * strings; the constructor sets all four fields, and each field has a getter and a setter.
 */
package com.pelletec.shixiaobao.role_group.model;

public class FilterStatueModel {
    int tabType;//点击的那一页
    int showType;//点击选项的那一个
    String underMonth;//下月
    String singleMonth;//指定月份


    /**
     * Takes the values in field order with no checks, so null or empty month strings are stored
     * exactly as given.
     */
    public FilterStatueModel(int tabType, int showType, String underMonth, String singleMonth) {
        this.tabType = tabType;
        this.showType = showType;
        this.underMonth = underMonth;
        this.singleMonth = singleMonth;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getUnderMonth() {
        return underMonth;
    }

    public void setUnderMonth(String underMonth) {
        this.underMonth = underMonth;
    }

    public String getSingleMonth() {
        return singleMonth;
    }

    public void setSingleMonth(String singleMonth) {
        this.singleMonth = singleMonth;
    }
}
