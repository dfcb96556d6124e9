/*
 * Request body for removing a collected item. The constructor sets all three fields, and no member
 * reads them back.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class DeleteCollectBean {

    private int itemId;
    private String type;
    private String buyerCode;

    public DeleteCollectBean(int itemId, String type, String buyerCode) {
        this.itemId = itemId;
        this.type = type;
        this.buyerCode = buyerCode;
    }
}
