/*
 * Outgoing request body with six fields, one double amount and five strings, each set and read
 * through a plain setter and getter; nothing here validates, formats or requires any field.
 */
package com.pelletec.shixiaobao.model.model_company.send;

/**
 * 创建流水对象
 */
public class CreateWaterBody {
    /**
     * Because the amount is a double, values such as 0.1 are not exact in binary, and an unset
     * amount reads as 0.0 rather than as missing.
     */
    private double amount;
    private String bizId;
    private String roleId;
    private String targetUserCode;
    private String tradeType;
    private String username;
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getTargetUserCode() {
        return targetUserCode;
    }

    public void setTargetUserCode(String targetUserCode) {
        this.targetUserCode = targetUserCode;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
