/*
 * Maps one page of project payment rows. pages gives the page count, and list holds ListBean rows.
 * Each row joins a team and a project with their contractor, construction unit and affiliated
 * unit, then five money figures as doubles. All fields are private with getters and no setters.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class ProjectGetMoneyListModel {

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
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int teamId;
            private String teamName;
            /**
             * teamContractorName and contractorName are separate fields; the first sits with the
             * team fields and the second with the project fields.
             */
            private String teamContractorName;
            private String projectCode;
            private String projectName;
            private String contractorName;
            private String constructUserCode;
            private String constructionUnitCode;
            private String constructionUnitName;
            private String affiliatedUnitsCode;
            private String affiliatedUnitsName;
            /**
             * totalPrice and paid sit beside the project fields, while the team-prefixed fields
             * hold the team figures. The class derives nothing, so a remaining amount must be
             * computed by the caller; for example, 1000.0 total minus 400.0 paid gives 600.0. As
             * doubles, sums like 0.1 plus 0.2 give 0.30000000000000004, so format with fixed
             * decimals before showing them.
             */
            private double totalPrice;
            private double teamTotalPrice;
            private double teamAdjustedPrice;
            private double paid;
            private double teamPaid;

            public int getTeamId() {
                return teamId;
            }

            public String getTeamName() {
                return teamName;
            }

            public String getTeamContractorName() {
                return teamContractorName;
            }

            public String getProjectCode() {
                return projectCode;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getContractorName() {
                return contractorName;
            }

            public String getConstructUserCode() {
                return constructUserCode;
            }

            public String getConstructionUnitCode() {
                return constructionUnitCode;
            }

            public String getConstructionUnitName() {
                return constructionUnitName;
            }

            public String getAffiliatedUnitsCode() {
                return affiliatedUnitsCode;
            }

            public String getAffiliatedUnitsName() {
                return affiliatedUnitsName;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public double getTeamTotalPrice() {
                return teamTotalPrice;
            }

            public double getTeamAdjustedPrice() {
                return teamAdjustedPrice;
            }

            public double getPaid() {
                return paid;
            }

            public double getTeamPaid() {
                return teamPaid;
            }
        }
    }
}
