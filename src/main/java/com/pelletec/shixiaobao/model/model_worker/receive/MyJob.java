/*
 * Describes a paged list of a worker's jobs. The top level holds a status code, a message and a
 * DataBean. The DataBean holds a page count and a list of ArrayBean entries, each with money
 * totals and project, team and work-type details. All three levels are plain holders: setters
 * store what they get and getters return it, with no checks or computed values. It does not extend
 * a base response type but declares status and message itself.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import java.util.List;

public class MyJob {

    /**
     * The status int is not interpreted here, and 0 is also its value before anything is set.
     */
    private int status;
    private String message;
    /**
     * Null until set, so code reading getData().getList() must handle a null data first.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be created on its own without a MyJob instance; the same
     * holds for ArrayBean.
     */
    public static class DataBean {

        /**
         * Page count only; nothing checks it against the size of list, so pages 3 with a list of
         * 10 entries is stored as is.
         */
        private int pages;
        /**
         * The list is kept and returned by reference, so changes a caller makes to the returned
         * list show up here. Null until set.
         */
        private List<ArrayBean> list;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<ArrayBean> getList() {
            return list;
        }

        public void setList(List<ArrayBean> list) {
            this.list = list;
        }

        /**
         * One job row; its fields start at Java defaults, 0 or 0.0 for numbers and null for
         * strings.
         */
        public static class ArrayBean {

            /**
             * Nothing enforces receivable = received + unpaid, for example 300.0 = 200.0 + 100.0.
             */
            private double totalReceivable;
            private double totalReceived;
            private double totalUnpaid;
            private String projectName;
            /**
             * construction_unit keeps an underscore name while its neighbours use camel case; its
             * accessors are getConstruction_unit and setConstruction_unit.
             */
            private String construction_unit;
            /**
             * teamId and relationId are separate int keys; setting one leaves the other unchanged.
             */
            private int teamId;
            private int relationId;
            private String teamUserCode;
            private String teamContactor;
            private String teamTypeName;
            private String workTypeName;
            private String projectImg;
            private String projectAddress;
            /**
             * The open date is a long, with no unit applied here.
             */
            private long openDate;

            public String getProjectName() {
                return projectName;
            }

            public void setProjectName(String projectName) {
                this.projectName = projectName;
            }

            public String getWorkTypeName() {
                return workTypeName;
            }

            public void setWorkTypeName(String workTypeName) {
                this.workTypeName = workTypeName;
            }

            public String getTeamTypeName() {
                return teamTypeName;
            }

            public void setTeamTypeName(String teamTypeName) {
                this.teamTypeName = teamTypeName;
            }

            public String getTeamContactor() {
                return teamContactor;
            }

            public void setTeamContactor(String teamContactor) {
                this.teamContactor = teamContactor;
            }

            public long getOpenDate() {
                return openDate;
            }

            public void setOpenDate(long openDate) {
                this.openDate = openDate;
            }

            public String getProjectAddress() {
                return projectAddress;
            }

            public void setProjectAddress(String projectAddress) {
                this.projectAddress = projectAddress;
            }

            public String getProjectImg() {
                return projectImg;
            }

            public void setProjectImg(String projectImg) {
                this.projectImg = projectImg;
            }

            public String getTeamUserCode() {
                return teamUserCode;
            }

            public void setTeamUserCode(String teamUserCode) {
                this.teamUserCode = teamUserCode;
            }

            public int getRelationId() {
                return relationId;
            }

            public void setRelationId(int relationId) {
                this.relationId = relationId;
            }

            public int getTeamId() {
                return teamId;
            }

            public void setTeamId(int teamId) {
                this.teamId = teamId;
            }

            public String getConstruction_unit() {
                return construction_unit;
            }

            public void setConstruction_unit(String construction_unit) {
                this.construction_unit = construction_unit;
            }

            /**
             * Returns the stored total as is; it is not recomputed from totalReceived and
             * totalUnpaid.
             */
            public double getTotalReceivable() {
                return totalReceivable;
            }

            public void setTotalReceivable(double totalReceivable) {
                this.totalReceivable = totalReceivable;
            }

            public double getTotalReceived() {
                return totalReceived;
            }

            public void setTotalReceived(double totalReceived) {
                this.totalReceived = totalReceived;
            }

            public double getTotalUnpaid() {
                return totalUnpaid;
            }

            public void setTotalUnpaid(double totalUnpaid) {
                this.totalUnpaid = totalUnpaid;
            }
        }
    }
}
