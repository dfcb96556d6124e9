/*
 * Response model for a paged list of GroupConditionModel entries, with data holding total, pages
 * and the list. Each entry is Serializable and describes one team by id, name, team user name,
 * project code, affiliated units code, company short name, engCategoryId and three money figures.
 * Most entry fields have setters, so a caller can build new entries or edit received ones in
 * place.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.io.Serializable;
import java.util.List;

public class GroupCondition extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * total and pages are kept as received. Neither is derived from the other or from the list
         * size, so they can differ from what the list holds.
         */
        private int total;
        private int pages;
        private List<GroupConditionModel> list;

        public int getTotal() {
            return total;
        }

        public int getPages() {
            return pages;
        }

        public List<GroupConditionModel> getList() {
            return list;
        }
    }

    /**
     * Every field is a primitive or a String, so default Java serialization covers the whole entry
     * without custom methods.
     */
    public static class GroupConditionModel implements Serializable {

        private int teamId;
        private String teamName;
        private String teamUserName;
        private String projectCode;
        private String affiliatedUnitsCode;
        private String companyShortname;
        /**
         * engCategoryId and adjustedPrice have getters only, so they keep their received values
         * while the other fields can be overwritten.
         */
        private int engCategoryId;
        /**
         * totalPrice, adjustedPrice and paid are independent doubles. setPaid does not touch
         * totalPrice, so setting paid to 1200 on a totalPrice of 1000 is stored as is.
         */
        private double totalPrice;
        private double adjustedPrice;
        private double paid;

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getTeamUserName() {
            return teamUserName;
        }

        public void setTeamUserName(String teamUserName) {
            this.teamUserName = teamUserName;
        }

        public String getProjectCode() {
            return projectCode;
        }

        public void setProjectCode(String projectCode) {
            this.projectCode = projectCode;
        }

        public String getAffiliatedUnitsCode() {
            return affiliatedUnitsCode;
        }

        public void setAffiliatedUnitsCode(String affiliatedUnitsCode) {
            this.affiliatedUnitsCode = affiliatedUnitsCode;
        }

        public String getCompanyShortname() {
            return companyShortname;
        }

        public void setCompanyShortname(String companyShortname) {
            this.companyShortname = companyShortname;
        }

        public int getEngCategoryId() {
            return engCategoryId;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public double getAdjustedPrice() {
            return adjustedPrice;
        }

        public double getPaid() {
            return paid;
        }

        public void setPaid(double paid) {
            this.paid = paid;
        }
    }
}
