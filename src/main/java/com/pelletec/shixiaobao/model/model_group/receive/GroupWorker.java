/*
 * Response model whose data is a list of worker entries, each with read-only realName, headIconURL
 * and userCode Strings. getData returns the list reference itself, so a caller that modifies the
 * list changes this response's contents.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class GroupWorker extends GroupBaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String realName;
        private String headIconURL;
        private String userCode;

        public String getRealName() {
            return realName;
        }

        public String getHeadIconURL() {
            return headIconURL;
        }

        public String getUserCode() {
            return userCode;
        }
    }
}
