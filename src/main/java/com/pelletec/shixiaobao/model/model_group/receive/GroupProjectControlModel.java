/*
 * Response model whose data holds a list of items that reuses the DataBean type from
 * ProjectNameListBean instead of declaring its own item type.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import com.pelletec.shixiaobao.role_group.model.ProjectNameListBean;

import java.util.List;

public class GroupProjectControlModel extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ProjectNameListBean.DataBean> list;

        public List<ProjectNameListBean.DataBean> getList() {
            return list;
        }
    }
}
