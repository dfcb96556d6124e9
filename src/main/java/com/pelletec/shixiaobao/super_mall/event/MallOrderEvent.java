/*
 * Event payload holding a list position, an order type and four flags for delete, connect, cancel
 * and pay; it has only the default constructor.
 */
package com.pelletec.shixiaobao.super_mall.event;

public class MallOrderEvent {
    private int position;
    /**
     * All four flags start false and none excludes another, so more than one can be true at the
     * same time.
     */
    private boolean isDelete = false;
    private boolean isConnect = false;
    private boolean isCancel = false;
    private boolean isPay = false;

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /**
     * Declared between the accessors; as an int it reads 0 until setOrderType runs.
     */
    private int orderType;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
