/*
 * Event payload holding a checked state, a company id, a goods id and a project flag, all filled
 * in by the single constructor.
 */
package com.pelletec.shixiaobao.super_mall.event;

public class MallGoodsEvent {
    /**
     * goodsId 为合作下的项目id
     */
    private boolean isChecked;
    private int goodsId;
    private int companyId;
    private boolean isProject = false;

    /**
     * Arguments run isChecked, companyId, goodsId, isProject, which differs from the field order;
     * both ids are ints, so passing them swapped still compiles. The false initializer on
     * isProject is always overwritten here.
     */
    public MallGoodsEvent(boolean isChecked, int companyId, int goodsId, boolean isProject) {
        this.isChecked = isChecked;
        this.goodsId = goodsId;
        this.companyId = companyId;
        this.isProject = isProject;
    }

    /**
     * Omits isProject, so two events that differ only in that flag print the same.
     */
    @Override
    public String toString() {
        return "MallGoodsEvent{" +
                "isChecked=" + isChecked +
                ", goodsId=" + goodsId +
                ", companyId=" + companyId +
                '}';
    }

    public boolean isProject() {
        return isProject;
    }

    public void setProject(boolean project) {
        isProject = project;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
