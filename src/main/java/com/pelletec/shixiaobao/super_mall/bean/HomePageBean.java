/*
 * Mall home page response: data carries the banner images, the category entries and a recommended
 * goods page. RecommendVOBean holds a page count and the goods of one page. setCategoryVO and
 * setList let callers swap in other lists after parsing. ListBean is Serializable so a recommended
 * item can be put into an intent.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.io.Serializable;
import java.util.List;

public class HomePageBean {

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

        private List<BannerVOBean> bannerVO;
        private List<CategoryVOBean> categoryVO;
        /**
         * A single object, not a list: one page of recommended goods together with the page count.
         */
        private RecommendVOBean recommendVO;

        public List<BannerVOBean> getBannerVO() {
            return bannerVO;
        }

        public List<CategoryVOBean> getCategoryVO() {
            return categoryVO;
        }

        /**
         * categoryVO is the only field here with a setter, so bannerVO and recommendVO can only be
         * read.
         */
        public void setCategoryVO(List<CategoryVOBean> categoryVO) {
            this.categoryVO = categoryVO;
        }

        public RecommendVOBean getRecommendVO() {
            return recommendVO;
        }

        public static class BannerVOBean {

            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }

        public static class CategoryVOBean {

            private int id;
            private String name;
            private String imgUrl;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }

        public static class RecommendVOBean {

            /**
             * Page count as sent. The list field holds only the goods of one page.
             */
            private int pages;
            private List<ListBean> list;

            public int getPages() {
                return pages;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Stores the caller's list object itself with no copy, so later changes to that list
             * show up here.
             */
            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * Serializable with only int, String and double fields, so one recommended item can be
             * carried in an intent.
             */
            public static class ListBean implements Serializable {

                private int id;
                private int shopId;
                private String name;
                private String imgUrl;
                private String supplyAreas;
                private int soldQuantity;
                private int buyType;
                private int isMerchants;
                /**
                 * defaultPrice and defaultRentPrice are doubles kept as sent, with no rounding or
                 * formatting in this class.
                 */
                private double defaultPrice;
                private double defaultRentPrice;

                public int getId() {
                    return id;
                }

                public int getShopId() {
                    return shopId;
                }

                public String getName() {
                    return name;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getSupplyAreas() {
                    return supplyAreas;
                }

                public int getSoldQuantity() {
                    return soldQuantity;
                }

                public int getBuyType() {
                    return buyType;
                }

                public int getIsMerchants() {
                    return isMerchants;
                }

                public double getDefaultPrice() {
                    return defaultPrice;
                }

                public double getDefaultRentPrice() {
                    return defaultRentPrice;
                }
            }
        }
    }
}
