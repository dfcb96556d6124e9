/*
 * Carries one page of a worker's own publish entries. The data field holds a DataBean with pages
 * and a list of WorkerPublishrListModel.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class WorkerPublish extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * pages reads 0 when absent, and list may be null. getList returns the list without
         * copying it.
         */
        private int pages;
        private List<WorkerPublishrListModel> list;

        public int getPages() {
            return pages;
        }

        public List<WorkerPublishrListModel> getList() {
            return list;
        }
    }
}
