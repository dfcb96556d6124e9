/*
 * Carries one page of order records. The data field holds a DataBean with pages and a list of
 * OrderListModel, and all fields are read-only.
 */
package com.pelletec.shixiaobao.model.other;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class OrderList extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * pages reads 0 when absent, and list may be null. getList returns the stored list without
         * copying it.
         */
        private int pages;
        private List<OrderListModel> list;

        public int getPages() {
            return pages;
        }

        public List<OrderListModel> getList() {
            return list;
        }
    }

    /**
     * OrderListModel is nested directly in OrderList, not inside DataBean. It is the item type of
     * DataBean.list.
     */
    public static class OrderListModel {

        private long createdAt;
        private String fundFlow;
        /**
         * amount is a double, so summing many amounts carries binary rounding. For example, 0.1 +
         * 0.2 gives 0.30000000000000004. status is a String.
         */
        private double amount;
        private String tradeMemo;
        private String img;
        private String status;

        public long getCreatedAt() {
            return createdAt;
        }

        public String getFundFlow() {
            return fundFlow;
        }

        public double getAmount() {
            return amount;
        }

        public String getTradeMemo() {
            return tradeMemo;
        }

        public String getImg() {
            return img;
        }

        public String getStatus() {
            return status;
        }
    }
}
