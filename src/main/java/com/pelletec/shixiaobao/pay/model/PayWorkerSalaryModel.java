/*
 * Maps one page of team entries. pages gives the page count, and list holds ArrayBean rows, each
 * naming a team, its project, contractor and affiliated unit. Only getters are present, so rows
 * are read exactly as the response filled them.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class PayWorkerSalaryModel {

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

        private int pages;
        private List<ArrayBean> list;

        public int getPages() {
            return pages;
        }

        public List<ArrayBean> getList() {
            return list;
        }

        public static class ArrayBean {

            /**
             * teamId is a string here, while ProjectGetMoneyListModel keeps teamId as an int, so
             * convert it when matching rows across the two.
             */
            private String teamId;
            private String projectCode;
            private String projectName;
            /**
             * projectStart is a long, unlike the string project fields around it.
             */
            private long projectStart;
            private String teamName;
            private String contractorName;
            private String affiliatedUnitsName;

            public String getTeamId() {
                return teamId;
            }

            public String getProjectCode() {
                return projectCode;
            }

            public String getProjectName() {
                return projectName;
            }

            public long getProjectStart() {
                return projectStart;
            }

            public String getTeamName() {
                return teamName;
            }

            public String getContractorName() {
                return contractorName;
            }

            public String getAffiliatedUnitsName() {
                return affiliatedUnitsName;
            }
        }
    }
}
