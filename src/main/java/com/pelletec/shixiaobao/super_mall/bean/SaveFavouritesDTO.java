/*
 * Builds a request with a buyer code and a list of param entries, each naming a cartId, an itemId,
 * a type string and a buyType. Only setters exist, so no Java code can read these values back
 * through this class, and a type string is stored even when null.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class SaveFavouritesDTO {

    private String buyerCode;
    private List<ParamBean> param;

    public void setBuyerCode(String buyerCode) {
        this.buyerCode = buyerCode;
    }

    public void setParam(List<ParamBean> param) {
        this.param = param;
    }

    public static class ParamBean {

        private int cartId;
        private int itemId;
        private String type;
        private int buyType;

        public void setCartId(int cartId) {
            this.cartId = cartId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setBuyType(int buyType) {
            this.buyType = buyType;
        }
    }
}
