/*
 * Holds one region record whose four Strings are fixed by the constructor. With no setters, the
 * values cannot change after construction.
 */
package com.pelletec.shixiaobao.model.other;

public class AddressBean {

    private String parentCode;
    private String regionCode;
    /**
     * regionLevel is set by the constructor but has no getter. It can be read back only by
     * reflection.
     */
    private String regionLevel;
    private String regionName;

    public AddressBean(String parentCode, String regionCode, String regionLevel, String regionName) {
        this.parentCode = parentCode;
        this.regionCode = regionCode;
        this.regionLevel = regionLevel;
        this.regionName = regionName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }
}
