/*
 * Describes one merchandise line by name and image, with its attributes held as
 * AttributeMessageListBean objects; OrderListBean and MallOrderDetailModel both nest lists of it.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class MerchandiseMessageListBean {

    private String merchandiseName;
    private String imgUrl;
    private List<AttributeMessageListBean> attributeMessageList;

    public String getMerchandiseName() {
        return merchandiseName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<AttributeMessageListBean> getAttributeMessageList() {
        return attributeMessageList;
    }
}
