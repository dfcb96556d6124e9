/*
 * Carries one page of recruitment rows. The data field holds a Bean with pages and a list of
 * WorkerRecruitmentListModel.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class WorkerRecruitmentModel extends GroupBaseResponse {

    private Bean data;

    public Bean getData() {
        return data;
    }

    public static class Bean {

        /**
         * pages reads 0 when absent, and list may be null. getList returns the stored list itself.
         */
        private int pages;
        private List<WorkerRecruitmentListModel> list;

        public int getPages() {
            return pages;
        }

        public List<WorkerRecruitmentListModel> getList() {
            return list;
        }
    }
}
