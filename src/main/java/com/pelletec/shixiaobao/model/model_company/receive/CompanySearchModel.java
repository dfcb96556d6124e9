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

        private int pageCount;
        private List<FindManager> array;

        public int getPageCount() {
            return pageCount;
        }

        public List<FindManager> getArray() {
            return array;
        }
    }
}
