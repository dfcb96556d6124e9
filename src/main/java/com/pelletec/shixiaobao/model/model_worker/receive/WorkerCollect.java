/*
 * Carries one page of collected job entries. The data field holds a DataBean with pages and a list
 * of WorkerCollectModel items, and each item's fields can only be read.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class WorkerCollect extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * pages reads 0 when absent, and list may be null. getList returns the stored list, not a
         * copy.
         */
        private int pages;
        private List<WorkerCollectModel> list;

        public int getPages() {
            return pages;
        }

        public List<WorkerCollectModel> getList() {
            return list;
        }
    }

    /**
     * WorkerCollectModel is nested directly in WorkerCollect, not inside DataBean. DataBean.list
     * still holds items of this type.
     */
    public static class WorkerCollectModel {

        private int id;
        private String workTypeName;
        /**
         * needNum is an int and wages is a double. When absent they read 0 and 0.0, and nothing
         * here combines the two.
         */
        private int needNum;
        private double wages;
        private String projectName;
        private String constructionUnit;
        private String cityName;
        private String projectAddress;
        private long publishTime;

        public int getId() {
            return id;
        }

        public String getWorkTypeName() {
            return workTypeName;
        }

        public int getNeedNum() {
            return needNum;
        }

        public double getWages() {
            return wages;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getConstructionUnit() {
            return constructionUnit;
        }

        public String getCityName() {
            return cityName;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public long getPublishTime() {
            return publishTime;
        }
    }
}
