/*
 * Carries five values together: a buyer code, a merchandise id, source and target project codes,
 * and a type string. The only constructor takes all five, so an instance cannot be built empty,
 * and the setters then let any single value be replaced.
 */
package com.pelletec.shixiaobao.super_mall.bean;

/**
 * description: 修改项目时，发送给服务器的
 */

@SuppressWarnings("ALL")
public class ChangeProject {

    private String buyerCode;
    private int merchandiseId;
    private String sourceProjectCode;
    private String targetProjectCode;
    private String type;

    /**
     * Stores each argument as given, with no null or format checks; the source code comes before
     * the target, and both are Strings, so passing them swapped still compiles.
     */
    public ChangeProject(String buyerCode, int merchandiseId, String sourceProjectCode, String targetProjectCode, String type) {
        this.buyerCode = buyerCode;
        this.merchandiseId = merchandiseId;
        this.sourceProjectCode = sourceProjectCode;
        this.targetProjectCode = targetProjectCode;
        this.type = type;
    }

    public String getBuyerCode() {
        return buyerCode;
    }

    public void setBuyerCode(String buyerCode) {
        this.buyerCode = buyerCode;
    }

    public int getMerchandiseId() {
        return merchandiseId;
    }

    public void setMerchandiseId(int merchandiseId) {
        this.merchandiseId = merchandiseId;
    }

    public String getSourceProjectCode() {
        return sourceProjectCode;
    }

    public void setSourceProjectCode(String sourceProjectCode) {
        this.sourceProjectCode = sourceProjectCode;
    }

    public String getTargetProjectCode() {
        return targetProjectCode;
    }

    public void setTargetProjectCode(String targetProjectCode) {
        this.targetProjectCode = targetProjectCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
