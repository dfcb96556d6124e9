/*
 * Models a paged order list: a status, a message and a data block with a page count and order
 * entries. Each order carries identifiers, int codes for finishStatus, payType, buyType and
 * isCooperation, a price, shop and seller details, and a nested list of MerchandiseMessageListBean
 * lines. All classes here have getters only, so these objects are not changed through their own
 * methods.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class OrderListBean {

    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * pages and list are separate fields; nothing here ties pages to the size of list, and
         * either may be unset.
         */
        private int pages;
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String orderSn;
            /**
             * These four codes are ints whose meanings are not interpreted here; an unset code
             * reads 0, which cannot be told apart from an explicit 0.
             */
            private int finishStatus;
            private int payType;
            private int buyType;
            private int isCooperation;
            /**
             * actualPrice is a double, so sums over several orders can show binary rounding, as
             * 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double actualPrice;
            private String shopName;
            private String shopPhone;
            private String sellerUserCode;
            private String payCompanyName;
            private List<MerchandiseMessageListBean> merchandiseMessageList;

            public int getId() {
                return id;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public int getFinishStatus() {
                return finishStatus;
            }

            public int getPayType() {
                return payType;
            }

            public int getBuyType() {
                return buyType;
            }

            public int getIsCooperation() {
                return isCooperation;
            }

            public double getActualPrice() {
                return actualPrice;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopPhone() {
                return shopPhone;
            }

            public String getSellerUserCode() {
                return sellerUserCode;
            }

            public String getPayCompanyName() {
                return payCompanyName;
            }

            public List<MerchandiseMessageListBean> getMerchandiseMessageList() {
                return merchandiseMessageList;
            }
        }
    }
}
