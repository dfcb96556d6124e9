/*
 * Holds one choice in a selection list: a display name, a code and a selected flag. All three are
 * set in the constructor and can be changed afterwards.
 */
package com.pelletec.shixiaobao.model.other;

//选择的区域
public class SelectModel {
    private String cityName;
    private boolean isSelected;
    private String areaCode;

    /**
     * The constructor needs all three values; a caller can clear or toggle the flag later through
     * setSelected.
     */
    public SelectModel(String cityName, boolean isSelected, String areaCode){
        this.cityName = cityName;
        this.isSelected = isSelected;
        this.areaCode = areaCode;
    }


    public String getCityName() {
        return cityName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
