/*
 * Extends Entity and holds one float, three BigDecimal amounts and an int count, stored and
 * returned as given, with no values derived from one another and no checks between them.
 */
package com.pelletec.shixiaobao.model.model_group;

import com.pelletec.shixiaobao.model.other.Entity;

import java.math.BigDecimal;

/**
 * 实体类
 */
public class MoneyMgrList extends Entity {
    private float pie;
    /**
     * The BigDecimal fields start as null, unlike the primitives, so callers must check them
     * before doing arithmetic.
     */
    private BigDecimal all;
    private BigDecimal has;
    private BigDecimal need;
    private int num;

    public float getPie() {
        return pie;
    }

    public void setPie(float pie) {
        this.pie = pie;
    }

    public BigDecimal getAll() {
        return all;
    }

    public void setAll(BigDecimal all) {
        this.all = all;
    }

    public BigDecimal getHas() {
        return has;
    }

    public void setHas(BigDecimal has) {
        this.has = has;
    }

    public BigDecimal getNeed() {
        return need;
    }

    public void setNeed(BigDecimal need) {
        this.need = need;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
