/*
 * A paged response whose list items are GroupWorkerDetailModel. getData gives the page count and
 * the list, which are 0 and null until populated.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class GroupFindBuilderResponse extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pages;
        private List<GroupWorkerDetailModel> list;

        public int getPages() {
            return pages;
        }

        public List<GroupWorkerDetailModel> getList() {
            return list;
        }
    }
}
