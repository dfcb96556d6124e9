/*
 * Wraps a paged contact list: data holds one Bean, and the Bean holds a list of
 * GroupContactorModel rows plus a page count. Bean is a non-static inner class, so each instance
 * keeps a reference to its enclosing GroupContactor.
 */
package com.pelletec.shixiaobao.model.model_affcompany.receive;

import java.util.List;

/**
 * 工头部的联系人总包对象
 */
public class GroupContactor extends AffcompanyBaseResponse {

    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * 工头部的联系人体对象
     */
    public class Bean {
        /**
         * Null until setList runs; the setter keeps the caller's list reference rather than a
         * copy.
         */
        private List<GroupContactorModel> list;
        /**
         * Defaults to 0 when never set; nothing ties it to the list's size.
         */
        private int pages;

        public List<GroupContactorModel> getList() {
            return list;
        }

        public void setList(List<GroupContactorModel> list) {
            this.list = list;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }
    }
}
