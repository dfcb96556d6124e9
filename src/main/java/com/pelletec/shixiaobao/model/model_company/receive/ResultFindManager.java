/*
 * A paged response of FindManager entries: getData gives the page count and the list, both
 * read-only. data and list stay null until populated, so check both before iterating.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

import com.pelletec.shixiaobao.model.model_company.FindManager;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class ResultFindManager extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pages;
        private List<FindManager> list;

        public int getPages() {
            return pages;
        }

        public List<FindManager> getList() {
            return list;
        }
    }
}
