/*
 * Models one order's detail: identifiers, status and payment fields, several time values, project
 * and receiver details, and nested shop-level order parts and delivery records. A single
 * orderAppMessageVo sits beside messageVoList, a list of the same type. Delivery records carry
 * their own merchandise lines, so MerchandiseMessageListBean appears at three places in the tree.
 * Getters only, and nothing here assigns fields.
 */
package com.pelletec.shixiaobao.super_mall.bean.receive;

import com.pelletec.shixiaobao.super_mall.bean.MerchandiseMessageListBean;

import java.util.List;

public class MallOrderDetailModel {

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

        private int id;
        private String orderSn;
        private int finishStatus;
        /**
         * payType is a String here while OrderListBean holds payType as an int, so code shared
         * between the two must convert.
         */
        private String payType;
        private String paySn;
        /**
         * createdAt, systemAt and dealAt are longs that default to 0, while paidAt and debtsAt are
         * Strings that default to null, so the two groups need different handling; this class
         * fixes no unit for the longs.
         */
        private long createdAt;
        private long systemAt;
        private long dealAt;
        private String paidAt;
        private String debtsAt;
        private String projectName;
        private String receiverName;
        private String receiverAddress;
        /**
         * orderAppMessageVo and messageVoList are independent; nothing here makes the single entry
         * appear in the list or keeps the list non-empty.
         */
        private OrderAppMessageVoBean orderAppMessageVo;
        private List<OrderAppMessageVoBean> messageVoList;
        private List<OrderAppDeliveryMessageVoListBean> orderAppDeliveryMessageVoList;

        public int getId() {
            return id;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public int getFinishStatus() {
            return finishStatus;
        }

        public String getPayType() {
            return payType;
        }

        public String getPaySn() {
            return paySn;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public long getSystemAt() {
            return systemAt;
        }

        public long getDealAt() {
            return dealAt;
        }

        public String getPaidAt() {
            return paidAt;
        }

        public String getDebtsAt() {
            return debtsAt;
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

        public OrderAppMessageVoBean getOrderAppMessageVo() {
            return orderAppMessageVo;
        }

        public List<OrderAppMessageVoBean> getMessageVoList() {
            return messageVoList;
        }

        public List<OrderAppDeliveryMessageVoListBean> getOrderAppDeliveryMessageVoList() {
            return orderAppDeliveryMessageVoList;
        }

        public static class OrderAppMessageVoBean {

            private int id;
            private String orderSn;
            private int buyType;
            /**
             * isCooperation is a String here but an int in OrderListBean, and arrivalsTime is also
             * a String, so neither can be compared numerically without parsing.
             */
            private String isCooperation;
            private double actualPrice;
            private String shopName;
            private String shopPhone;
            private String sellerUserCode;
            private String payCompanyName;
            private String arrivalsTime;
            private List<MerchandiseMessageListBean> merchandiseMessageList;

            public int getId() {
                return id;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public int getBuyType() {
                return buyType;
            }

            public String getIsCooperation() {
                return isCooperation;
            }

            public double getActualPrice() {
                return actualPrice;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopPhone() {
                return shopPhone;
            }

            public String getSellerUserCode() {
                return sellerUserCode;
            }

            public String getPayCompanyName() {
                return payCompanyName;
            }

            public String getArrivalsTime() {
                return arrivalsTime;
            }

            public List<MerchandiseMessageListBean> getMerchandiseMessageList() {
                return merchandiseMessageList;
            }
        }

        public static class OrderAppDeliveryMessageVoListBean {

            private String shipmentNumber;
            /**
             * deliveryStatus is an int code that is not interpreted here; an unset value reads 0.
             * Each delivery record lists its own merchandise, separate from the order parts above.
             */
            private int deliveryStatus;
            private List<MerchandiseMessageListBean> merchandiseMessageList;

            public String getShipmentNumber() {
                return shipmentNumber;
            }

            public int getDeliveryStatus() {
                return deliveryStatus;
            }

            public List<MerchandiseMessageListBean> getMerchandiseMessageList() {
                return merchandiseMessageList;
            }
        }
    }
}
