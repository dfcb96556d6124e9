/*
 * Carries a province, city and district, each as a name and an int code, with plain getters and
 * setters and a toString that prints all six fields.
 */
package com.pelletec.shixiaobao.model.other;

public class CityModel extends Entity {

    private String proviceName;
    private String CityName;
    private String DistrictName;
    /**
     * The codes are ints, so an unset code reads as 0 and a code with leading zeros loses them.
     */
    private int proviceCode;
    private int CityCode;
    private int DistrictCode;

    /**
     * Prints the six fields in declaration order with names quoted; a null name prints as 'null',
     * for example proviceName='null'.
     */
    @Override
    public String toString() {
        return "BankCityModel{" +
                "proviceName='" + proviceName + '\'' +
                ", CityName='" + CityName + '\'' +
                ", DistrictName='" + DistrictName + '\'' +
                ", proviceCode=" + proviceCode +
                ", CityCode=" + CityCode +
                ", DistrictCode=" + DistrictCode +
                '}';
    }

    public String getProviceName() {
        return proviceName;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String DistrictName) {
        this.DistrictName = DistrictName;
    }

    public int getProviceCode() {
        return proviceCode;
    }

    public void setProviceCode(int proviceCode) {
        this.proviceCode = proviceCode;
    }

    public int getCityCode() {
        return CityCode;
    }

    public void setCityCode(int CityCode) {
        this.CityCode = CityCode;
    }

    public int getDistrictCode() {
        return DistrictCode;
    }

    public void setDistrictCode(int DistrictCode) {
        this.DistrictCode = DistrictCode;
    }
}
