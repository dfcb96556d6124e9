/*
 * Carries a status, a message and search screen data: past search terms in historyList and
 * recommended titles under recommendVOList. The recommendations sit one level deeper than history,
 * inside a wrapper object with its own list. Reading a title therefore goes through
 * getRecommendVOList().getList(), and each step can return null.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class SearchBean {

    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<HistoryListBean> historyList;
        private RecommendVOListBean recommendVOList;

        public List<HistoryListBean> getHistoryList() {
            return historyList;
        }

        public RecommendVOListBean getRecommendVOList() {
            return recommendVOList;
        }

        public static class HistoryListBean {

            private String historyName;

            public String getHistoryName() {
                return historyName;
            }
        }

        public static class RecommendVOListBean {

            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
