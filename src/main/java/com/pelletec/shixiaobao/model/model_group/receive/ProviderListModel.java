/*
 * Response model for a paged list of provider shops. Its data holds a page count and ListBean
 * entries, each with a shop id and name, a supplier user code and three money figures. All fields
 * are read-only.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class ProviderListModel extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pages;
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int shopId;
            private String shopName;
            private String supplierUserCode;
            /**
             * currentTotal, currentHaspaid and unpaidMoney are separate doubles. Nothing here
             * derives unpaidMoney from the other two, so a total of 500 with 200 paid shows
             * whatever unpaid value arrived, not a computed 300.
             */
            private double currentTotal;
            private double currentHaspaid;
            private double unpaidMoney;

            public int getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public String getSupplierUserCode() {
                return supplierUserCode;
            }

            public double getCurrentTotal() {
                return currentTotal;
            }

            public double getCurrentHaspaid() {
                return currentHaspaid;
            }

            public double getUnpaidMoney() {
                return unpaidMoney;
            }
        }
    }
}
