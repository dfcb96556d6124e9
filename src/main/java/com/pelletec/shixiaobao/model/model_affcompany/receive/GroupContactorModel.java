/*
 * Carries one contact row for the GroupContactor list: display strings, two money amounts, a count
 * and a code, each reached through a plain getter and setter with no validation.
 */
package com.pelletec.shixiaobao.model.model_affcompany.receive;

/**
 * 工头部的联系人页面数据仓库
 */
public class GroupContactorModel {
    private String imageUrl;            //头像
    private String realName;            //姓名
    /**
     * The amounts are doubles, so values such as 0.1 are not exact and sums over many rows can
     * drift; no rounding or scale is applied here.
     */
    private double needPayMoney;        //需支付
    private double unPayMoney;          //未付
    /**
     * Holds whatever count the sender supplies and defaults to 0 when never set, which cannot be
     * told apart from a real 0.
     */
    private int num;
    private String teamUserCode;        //工头代码


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public double getNeedPayMoney() {
        return needPayMoney;
    }

    public void setNeedPayMoney(double needPayMoney) {
        this.needPayMoney = needPayMoney;
    }

    public double getUnPayMoney() {
        return unPayMoney;
    }

    public void setUnPayMoney(double unPayMoney) {
        this.unPayMoney = unPayMoney;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTeamUserCode() {
        return teamUserCode;
    }

    public void setTeamUserCode(String teamUserCode) {
        this.teamUserCode = teamUserCode;
    }
}
