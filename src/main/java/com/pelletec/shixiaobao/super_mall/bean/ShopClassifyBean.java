/*
 * Carries a status, a message and a two-level category tree: each DataBean is a parent category
 * name with its child categories. Getters only, so the tree is read as received and never reshaped
 * here.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class ShopClassifyBean {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String parentCategoryName;
        private List<ListBean> list;

        public String getParentCategoryName() {
            return parentCategoryName;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Children carry an int categoryId, while a parent has only its name, so parents can
             * only be told apart by parentCategoryName.
             */
            private int categoryId;
            private String categoryName;

            public int getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }
        }
    }
}
