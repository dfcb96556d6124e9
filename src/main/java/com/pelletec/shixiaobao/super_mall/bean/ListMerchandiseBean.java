/*
 * Holds a response with a status code, a message and a data block that pairs one shop summary with
 * a page of merchandise entries. The merchandise entries reuse the list-item type nested in
 * HomePageBean, so a field change there also changes what this page exposes. Every class here has
 * getters only, and nothing in this code assigns the fields, so they keep Java defaults of zero or
 * null until filled from outside.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class ListMerchandiseBean {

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

        private ShopVOBean shopVO;
        /**
         * Nothing here initializes this reference, so getMrchandiseVOPage and its getList can each
         * return null.
         */
        private MrchandiseVOPageBean mrchandiseVOPage;

        public ShopVOBean getShopVO() {
            return shopVO;
        }

        public MrchandiseVOPageBean getMrchandiseVOPage() {
            return mrchandiseVOPage;
        }

        public static class ShopVOBean {

            private int id;
            private String shopName;
            private String imgUrl;
            private String contactWay;
            private int merchandiseNum;
            /**
             * isMerchant and isFavourite are int flags rather than booleans, so callers compare
             * them with numbers; an unset value reads 0.
             */
            private int isMerchant;
            private int isFavourite;

            public int getId() {
                return id;
            }

            public String getShopName() {
                return shopName;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getContactWay() {
                return contactWay;
            }

            public int getMerchandiseNum() {
                return merchandiseNum;
            }

            public int getIsMerchant() {
                return isMerchant;
            }

            public int getIsFavourite() {
                return isFavourite;
            }
        }

        public static class MrchandiseVOPageBean {

            private List<HomePageBean.DataBean.RecommendVOBean.ListBean> list;

            public List<HomePageBean.DataBean.RecommendVOBean.ListBean> getList() {
                return list;
            }
        }
    }
}
