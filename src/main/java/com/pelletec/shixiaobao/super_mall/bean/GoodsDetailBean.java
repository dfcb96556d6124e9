/*
 * Goods detail response: data holds the shop (id and contact way) and the merchandise (id, name,
 * image, buy type, favourite flag, supply areas). Only MerchandiseBean is Serializable, so it
 * alone can be put into an intent or bundle as it is.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.io.Serializable;

public class GoodsDetailBean {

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
         * Either part stays null if nothing fills it.
         */
        private ShopBean shop;
        private MerchandiseBean merchandise;

        public ShopBean getShop() {
            return shop;
        }

        public MerchandiseBean getMerchandise() {
            return merchandise;
        }

        public static class ShopBean {

            private int id;
            private String contactWay;

            public int getId() {
                return id;
            }

            public String getContactWay() {
                return contactWay;
            }
        }

        /**
         * Its fields are int and String, so it serialises without further work. ShopBean and the
         * enclosing classes do not implement Serializable.
         */
        public static class MerchandiseBean implements Serializable {

            private int id;
            private String name;
            private String imgUrl;
            private int buyType;
            private int isFavourite;
            private String supplyAreas;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public int getBuyType() {
                return buyType;
            }

            public int getIsFavourite() {
                return isFavourite;
            }

            public String getSupplyAreas() {
                return supplyAreas;
            }
        }
    }
}
