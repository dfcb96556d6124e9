/*
 * Maps a list of bank branches, each a union code and a name, with a selected flag. Unlike most
 * sibling models, DataBean has a public constructor, so callers can build entries themselves as
 * well as read them from data.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class SubBranchModel {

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

        private String bankUnionCode;
        private String ubankName;
        /**
         * selected is the one mutable field; the code and name are set once in the constructor.
         */
        private boolean selected;

        public DataBean(String bankUnionCode, String ubankName, boolean selected) {
            this.bankUnionCode = bankUnionCode;
            this.ubankName = ubankName;
            this.selected = selected;
        }

        public String getBankUnionCode() {
            return bankUnionCode;
        }

        public String getUbankName() {
            return ubankName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
