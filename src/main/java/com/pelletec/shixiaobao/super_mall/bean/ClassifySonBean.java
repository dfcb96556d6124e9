/*
 * Response listing categories with id, name and image URL under data, beside status and message.
 * It is read-only and filled from outside.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class ClassifySonBean {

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

    /**
     * Same fields as CategoryTypeBean's entry, plus imgUrl.
     */
    public static class DataBean {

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
}
