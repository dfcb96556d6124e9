/*
 * Carries a status, a message and a list of standard options, each with an id, an int type,
 * attribute text and two prices, actualPrice and actualRentPrice. Both prices are primitive
 * doubles, so an option lacking one reads 0.0 rather than null.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class StandardBean {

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

        private int id;
        private int type;
        private String attribute;
        private double actualPrice;
        private double actualRentPrice;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getAttribute() {
            return attribute;
        }

        public double getActualPrice() {
            return actualPrice;
        }

        public double getActualRentPrice() {
            return actualRentPrice;
        }
    }
}
