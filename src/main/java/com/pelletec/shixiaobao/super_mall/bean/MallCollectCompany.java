/*
 * Models a paged list of collected companies: a status, a message and a data block holding a page
 * count and shop entries, each with its own list of project names. Each entry mixes getter-only
 * fields with two booleans, showCb and checked, whose setters are the only ones in this code. A
 * list screen can therefore keep per-row state inside the same objects it displays.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class MallCollectCompany {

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
            private String shopName;
            private String imgUrl;
            private String contactWay;
            /**
             * isMerchants and favoriteQuantity are plain ints, so an unset value reads 0, the same
             * as an explicit 0.
             */
            private int isMerchants;
            private int favoriteQuantity;
            private List<ProjectVOSBean> projectVOS;
            /**
             * Both flags start false on every new entry and change only through their setters;
             * clearing a whole list means calling the setter on each entry.
             */
            private boolean showCb;
            private boolean checked;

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

            public int getIsMerchants() {
                return isMerchants;
            }

            public int getFavoriteQuantity() {
                return favoriteQuantity;
            }

            public List<ProjectVOSBean> getProjectVOS() {
                return projectVOS;
            }

            public boolean isShowCb() {
                return showCb;
            }

            public void setShowCb(boolean showCb) {
                this.showCb = showCb;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public static class ProjectVOSBean {

                private String projectName;

                public String getProjectName() {
                    return projectName;
                }
            }
        }
    }
}
