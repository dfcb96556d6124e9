/*
 * Wraps a paged list of collected-worker records: data holds one Bean, and the Bean holds the
 * record list along with page and total counts. Both Bean and GroupCollectWorkerModel are
 * non-static inner classes, so each instance keeps a reference to an enclosing GroupCollectWorker,
 * and plain Java code must create them through an outer instance. Getters and setters only store
 * and return values; lists are kept as the same reference passed in, and unset counts read as 0.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

/**
 * 工头部的收藏工人总包对象
 */
public class GroupCollectWorker extends GroupBaseResponse {
    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * list对象
     */
    public class Bean {
        private List<GroupCollectWorkerModel> list;
        /**
         * pages and total are stored independently of the list, so list.size() can differ from
         * total; for example, a page of 10 rows could come with a total of 35 spread over 4 pages.
         */
        private int pages;
        private int total;

        public List<GroupCollectWorkerModel> getList() {
            return list;
        }

        public void setList(List<GroupCollectWorkerModel> list) {
            this.list = list;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 工头部的收藏工人页面数据仓库
     */
    public class GroupCollectWorkerModel {

        private String areaName;        //地区名称
        /**
         * ctime and publishTime are raw long values; this class does no conversion and no ordering
         * check.
         */
        private long ctime;             //时间
        private String headIconUrl;     //头像
        /**
         * An int, not a boolean; this class gives no meaning to particular values and does not
         * limit them.
         */
        private int isValid;            //工人发布信息是否有效
        private long publishTime;       //信息发布时间
        private String realName;        //名字
        /**
         * Defaults to 0 when never set, which cannot be told apart from a real 0.
         */
        private int stayYear;
        private String workTypeName;    //工作类型
        private int workerPublishId;    //工人发布信息id


        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public String getHeadIconUrl() {
            return headIconUrl;
        }

        public void setHeadIconUrl(String headIconUrl) {
            this.headIconUrl = headIconUrl;
        }

        public int getIsValid() {
            return isValid;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public int getStayYear() {
            return stayYear;
        }

        public void setStayYear(int stayYear) {
            this.stayYear = stayYear;
        }

        public String getWorkTypeName() {
            return workTypeName;
        }

        public void setWorkTypeName(String workTypeName) {
            this.workTypeName = workTypeName;
        }

        public int getWorkerPublishId() {
            return workerPublishId;
        }

        public void setWorkerPublishId(int workerPublishId) {
            this.workerPublishId = workerPublishId;
        }
    }
}
