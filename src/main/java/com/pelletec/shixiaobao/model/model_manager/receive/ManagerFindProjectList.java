/*
 * Carries one page of project summaries. The data field holds a Bean with pages and a list. Each
 * list item repeats six fields of ManagerFindProjectDetail.DataBean and adds an id.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class ManagerFindProjectList extends GroupBaseResponse {

    private Bean data;

    public Bean getData() {
        return data;
    }

    public static class Bean {

        /**
         * pages reads 0 when absent, and list may be null. Check list before iterating. getList
         * returns the stored list itself, not a copy, so changing it changes this object.
         */
        private int pages;
        private List<DataBean> list;

        public int getPages() {
            return pages;
        }

        public List<DataBean> getList() {
            return list;
        }

        public static class DataBean {

            /**
             * id is the one field the summary has that the detail model lacks. It reads 0 when
             * absent.
             */
            private int id;
            private String projectName;
            private String projectTypeName;
            private String projectStandard;
            private String constructionUnit;
            private String cityName;
            private long publishTime;

            public int getId() {
                return id;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getProjectTypeName() {
                return projectTypeName;
            }

            public String getProjectStandard() {
                return projectStandard;
            }

            public String getConstructionUnit() {
                return constructionUnit;
            }

            public String getCityName() {
                return cityName;
            }

            public long getPublishTime() {
                return publishTime;
            }
        }
    }
}
