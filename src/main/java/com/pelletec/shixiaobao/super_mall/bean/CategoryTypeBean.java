/*
 * Response holding a list of id and name pairs under data, beside status and message. Every field
 * is read-only here.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class CategoryTypeBean {

    private int status;
    private String message;
    /**
     * Stays null when nothing fills it.
     */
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

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
