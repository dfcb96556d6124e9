/*
 * A paged response of FindManager entries. Its DataBean has the same pages and list fields as
 * ResultFindManager's but exposes them through getPageCount and getArray, so callers cannot treat
 * the two types alike.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

import com.pelletec.shixiaobao.model.model_company.FindManager;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class CompanySearchModel extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pages;
        private List<FindManager> list;

        public int getPageCount() {
            return pages;
        }

        public List<FindManager> getArray() {
            return list;
        }
    }
}
