/*
 * Response model whose data is a list of shop entries. Each entry holds only an int shopId and a
 * shopName, and no field has a setter.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class GroupSearchProviderShop extends GroupBaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int shopId;
        private String shopName;

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
