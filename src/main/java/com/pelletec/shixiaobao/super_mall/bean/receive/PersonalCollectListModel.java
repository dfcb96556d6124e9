/*
 * Models a paged response for a list of collected items: a status and message, then a data object
 * with a page count and a list of item entries. Those response fields have getters only, so no
 * method of this class writes them.
 */
package com.pelletec.shixiaobao.super_mall.bean.receive;

import java.util.List;

public class PersonalCollectListModel {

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

        private int pages;
        /**
         * Stays null until assigned, so code that iterates getList should check it first.
         */
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String name;
            private String photoPath;
            private double price;
            private int soldQuantity;
            private int buyType;
            /**
             * showCb and checked are the only fields with setters, so a screen can flip them on an
             * entry after it is built; both start false.
             */
            private boolean showCb;
            private boolean checked;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhotoPath() {
                return photoPath;
            }

            public double getPrice() {
                return price;
            }

            public int getSoldQuantity() {
                return soldQuantity;
            }

            public int getBuyType() {
                return buyType;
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
        }
    }
}
