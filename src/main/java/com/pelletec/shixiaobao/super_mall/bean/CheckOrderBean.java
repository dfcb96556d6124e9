/*
 * Order-check response: status, message and a DataBean. The DataBean groups the common order
 * details, the payment details, the team options and one entry per order with its merchandise.
 * OrderCommonMessageVoBean is Serializable so it can travel as the "orderMessage" intent extra,
 * which MallNoPayActivity reads for project, receiver and address. Setters exist only for teamId,
 * payType and arrivalsTime, so these are the values the app can change on parsed objects.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOrderBean {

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

        private OrderCommonMessageVoBean orderCommonMessageVo;
        private OrderPayMessageVoBean orderPayMessageVo;
        /**
         * Team options, each an id and a name. A chosen teamId can be written back through
         * OrderCommonMessageVoBean.setTeamId.
         */
        private List<TeamMessageVoListBean> teamMessageVoList;
        private List<OrderMessageListBean> orderMessageList;

        public OrderCommonMessageVoBean getOrderCommonMessageVo() {
            return orderCommonMessageVo;
        }

        public OrderPayMessageVoBean getOrderPayMessageVo() {
            return orderPayMessageVo;
        }

        public List<TeamMessageVoListBean> getTeamMessageVoList() {
            return teamMessageVoList;
        }

        public List<OrderMessageListBean> getOrderMessageList() {
            return orderMessageList;
        }

        /**
         * Every field is an int, double or String, so the object serialises without extra work. A
         * field of a non-serialisable type would make putting it into an intent fail.
         */
        public static class OrderCommonMessageVoBean implements Serializable {

            private int buyType;
            private int teamId;
            private String isCooperation;
            private double totalPrice;
            private String buyerCompanyName;
            private String projectName;
            private String receiverName;
            private String receiverAddress;

            public int getBuyType() {
                return buyType;
            }

            /**
             * teamId has a setter but no getter, so a value set here is read only when the object
             * is serialised.
             */
            public void setTeamId(int teamId) {
                this.teamId = teamId;
            }

            public String getIsCooperation() {
                return isCooperation;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public String getBuyerCompanyName() {
                return buyerCompanyName;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getReceiverName() {
                return receiverName;
            }

            public String getReceiverAddress() {
                return receiverAddress;
            }
        }

        /**
         * Not Serializable, unlike OrderCommonMessageVoBean, so it cannot go into an intent as it
         * is.
         */
        public static class OrderPayMessageVoBean {

            private String bizzSn;
            private String payType;

            public String getBizzSn() {
                return bizzSn;
            }

            /**
             * payType is write-only here, like teamId.
             */
            public void setPayType(String payType) {
                this.payType = payType;
            }
        }

        public static class TeamMessageVoListBean {

            private int teamId;
            private String teamName;

            public int getTeamId() {
                return teamId;
            }

            public String getTeamName() {
                return teamName;
            }
        }

        /**
         * One order within the check, with its shop, price, arrival time and merchandise list.
         */
        public static class OrderMessageListBean {

            private String id;
            private int buyType;
            private String shopName;
            private double actualPrice;
            private String arrivalsTime;
            private List<MerchandiseMessageListBean> merchandiseMessageList;

            public String getId() {
                return id;
            }

            public int getBuyType() {
                return buyType;
            }

            public String getShopName() {
                return shopName;
            }

            public double getActualPrice() {
                return actualPrice;
            }

            public String getArrivalsTime() {
                return arrivalsTime;
            }

            /**
             * The only setter in this class, so arrivalsTime is the one order field the app can
             * change after parsing.
             */
            public void setArrivalsTime(String arrivalsTime) {
                this.arrivalsTime = arrivalsTime;
            }

            public List<MerchandiseMessageListBean> getMerchandiseMessageList() {
                return merchandiseMessageList;
            }
        }
    }
}
