/*
 * A paged project search response: getData gives a Bean with the page count and a list of
 * FindProjectModel rows. Each row is read-only, with an id, the construction unit, the project and
 * contact names, the city, a category id, a publish time and a team type name.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class FindProject extends GroupBaseResponse {

    /**
     * Null until populated; check it before reading pages or the list.
     */
    private Bean data;

    public Bean getData() {
        return data;
    }

    public static class Bean {

        private int pages;
        /**
         * May be null or empty, and both mean no rows to show.
         */
        private List<FindProjectModel> list;

        public int getPages() {
            return pages;
        }

        public List<FindProjectModel> getList() {
            return list;
        }

        /**
         * It has no setters, so its values only come from populating the fields.
         */
        public static class FindProjectModel {

            private int id;
            private String constructionUnit;
            private String projectName;
            private String cityName;
            private String projectContactName;
            /**
             * An int id that reads 0 when absent, the same as a real id of 0.
             */
            private int engCategoryId;
            /**
             * A raw long that nothing here converts to a date.
             */
            private long publishTime;
            private String teamTypeName;

            public int getId() {
                return id;
            }

            public String getConstructionUnit() {
                return constructionUnit;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getCityName() {
                return cityName;
            }

            public String getProjectContactName() {
                return projectContactName;
            }

            public int getEngCategoryId() {
                return engCategoryId;
            }

            public long getPublishTime() {
                return publishTime;
            }

            public String getTeamTypeName() {
                return teamTypeName;
            }
        }
    }
}
