/*
 * Collects the values of a payment request into one mutable holder: a list of OppositeDto entries
 * plus a bizId, an amount and two String codes. Each value is set and read through plain accessors
 * with no checks.
 */
package com.pelletec.shixiaobao.model.model_group.send;

import com.pelletec.shixiaobao.pay.model.send.OppositeDto;

import java.util.List;

public class SendPayProcess {
    private List<OppositeDto> opposites;
    private String bizId;
    /**
     * Because amount is a double, a value such as 0.1 is held as a binary approximation, and
     * nothing here rounds it to two decimal places.
     */
    private double amount;
    private String tradeType;
    private String userRole;

    public List<OppositeDto> getOpposites() {
        return opposites;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show up through getOpposites.
     */
    public void setOpposites(List<OppositeDto> opposites) {
        this.opposites = opposites;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
