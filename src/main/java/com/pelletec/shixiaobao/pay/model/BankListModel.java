/*
 * Maps a bank list response. Each DataBean has an id, a name and a logo plus a select flag, and
 * only DataBean is Serializable.
 */
package com.pelletec.shixiaobao.pay.model;

import java.io.Serializable;
import java.util.List;

public class BankListModel {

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
     * Serialization here covers id, name, logo and select, all of them plain types.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;
        private String logo;
        /**
         * select is the only field with a setter; the others keep what the response held.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
