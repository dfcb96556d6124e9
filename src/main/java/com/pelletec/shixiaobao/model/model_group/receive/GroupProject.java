/*
 * A paged response whose items reuse the nested GroupPublishProjectDetailModel of
 * GroupPublishProjectDetail, so a change to that type changes these list entries too.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class GroupProject extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pages;
        private List<GroupPublishProjectDetail.GroupPublishProjectDetailModel> list;

        public int getPages() {
            return pages;
        }

        public List<GroupPublishProjectDetail.GroupPublishProjectDetailModel> getList() {
            return list;
        }
    }
}
