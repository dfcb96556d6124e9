/*
 * Carries a status, a message and a list of shops, each with name, image, contact and the names of
 * the projects tied to it. Getters only, and no field is assigned here.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class ShopListBean {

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

        /**
         * id is a String here, while MallCollectCompany and ListMerchandiseBean hold shop ids as
         * ints, so comparing ids across these types needs a conversion.
         */
        private String id;
        private String shopName;
        private String imgUrl;
        private String contactWay;
        private List<ProjectDtoListBean> projectDtoList;

        public String getId() {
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

        public List<ProjectDtoListBean> getProjectDtoList() {
            return projectDtoList;
        }

        public static class ProjectDtoListBean {

            private String projectName;

            public String getProjectName() {
                return projectName;
            }
        }
    }
}
