/*
 * A paged response of collected projects: a Bean with the page count and a list of
 * GroupCollectProjectModel rows, each with an id, names, an area, a contract value and a publish
 * time.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class GroupCollectProject extends GroupBaseResponse {

    /**
     * Null until populated; check it before reading pages or the list.
     */
    private Bean data;

    public Bean getData() {
        return data;
    }

    public static class Bean {

        private int pages;
        private List<GroupCollectProjectModel> list;

        public int getPages() {
            return pages;
        }

        public List<GroupCollectProjectModel> getList() {
            return list;
        }

        /**
         * A read-only row; any field left unset reads 0 or null.
         */
        public static class GroupCollectProjectModel {

            private int id;
            private String projectName;
            private String teamTypeName;
            private String areaName;
            /**
             * An int that defaults to 0, and no meaning of its values is defined in this class.
             */
            private int contract;
            private String projectContactName;
            /**
             * A raw long time value with no unit conversion here.
             */
            private long publishTime;

            public int getId() {
                return id;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getTeamTypeName() {
                return teamTypeName;
            }

            public String getAreaName() {
                return areaName;
            }

            public int getContract() {
                return contract;
            }

            public String getProjectContactName() {
                return projectContactName;
            }

            public long getPublishTime() {
                return publishTime;
            }
        }
    }
}
