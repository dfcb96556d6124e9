/*
 * Carries one page of team entries. The data field holds a Bean with pages and a list of
 * ManagerFindTeamModel items. Every value in it is read-only.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class ManagerFindTeam extends GroupBaseResponse {

    private Bean data;

    public Bean getData() {
        return data;
    }

    public static class Bean {

        /**
         * pages reads 0 when absent, and list may be null. getList hands back the stored list
         * without copying, so edits to it show up here.
         */
        private int pages;
        private List<ManagerFindTeamModel> list;

        public int getPages() {
            return pages;
        }

        public List<ManagerFindTeamModel> getList() {
            return list;
        }

        public static class ManagerFindTeamModel {

            /**
             * id and teamPublishId are two separate ints, each 0 when absent. Reading one tells
             * nothing about the other.
             */
            private int id;
            private int teamPublishId;
            private String teamContractor;
            /**
             * engCategoryId is an int that sits beside the teamTypeName and projectTypeName
             * strings. No code here links the number to either name.
             */
            private int engCategoryId;
            private String teamTypeName;
            private String projectTypeName;
            private String cityName;
            private long publishTime;

            public int getId() {
                return id;
            }

            public int getTeamPublishId() {
                return teamPublishId;
            }

            public String getTeamContractor() {
                return teamContractor;
            }

            public int getEngCategoryId() {
                return engCategoryId;
            }

            public String getTeamTypeName() {
                return teamTypeName;
            }

            public String getProjectTypeName() {
                return projectTypeName;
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
