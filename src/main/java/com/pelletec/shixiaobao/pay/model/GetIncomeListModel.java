/*
 * Maps one page of an income list. data gives the total page count and the entries on this page,
 * each an amount with a time.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class GetIncomeListModel {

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
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * ctime is a long and amount is a double, unlike the string balance in the account
             * models, so format them before display.
             */
            private long ctime;
            private double amount;

            public long getCtime() {
                return ctime;
            }

            public double getAmount() {
                return amount;
            }
        }
    }
}
