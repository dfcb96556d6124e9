/*
 * Carries a status, a message and a data block with a list of id and name entries. Each entry also
 * holds a checked flag, the only field with a setter, so a screen can mark selections on the same
 * objects it received.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class ModuleAdapterBean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String name;
            /**
             * checked defaults to false; setChecked changes one entry only, so whether one or many
             * entries may be checked is left to callers.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
