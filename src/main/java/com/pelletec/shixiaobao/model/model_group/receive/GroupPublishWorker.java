/*
 * Response model for a paged list of published worker postings. Its data holds a page count and a
 * list of GroupPublishWorkerModel items. publishStatus is the only item field with a setter, so a
 * caller can change an item's status in place while every other field stays as received.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class GroupPublishWorker extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * pages is read as given. Nothing here ties it to the size of list.
         */
        private int pages;
        private List<GroupPublishWorkerModel> list;

        public int getPages() {
            return pages;
        }

        public List<GroupPublishWorkerModel> getList() {
            return list;
        }
    }

    public static class GroupPublishWorkerModel {

        private int id;
        private long publishTime;
        private int publishStatus;
        private int needNum;
        /**
         * wages is a double, so adding many values can pick up binary rounding error. For example,
         * 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double wages;
        private String cityName;
        private String affcompanyName;
        private String constructionUnit;
        private String projectName;
        private String teamTypeName;

        public int getId() {
            return id;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public int getPublishStatus() {
            return publishStatus;
        }

        public void setPublishStatus(int publishStatus) {
            this.publishStatus = publishStatus;
        }

        public int getNeedNum() {
            return needNum;
        }

        public double getWages() {
            return wages;
        }

        public String getCityName() {
            return cityName;
        }

        public String getAffcompanyName() {
            return affcompanyName;
        }

        public String getConstructionUnit() {
            return constructionUnit;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getTeamTypeName() {
            return teamTypeName;
        }
    }
}
