/*
 * Carries the reply for one worker's job detail. It holds project and team names, three money
 * totals, and a list of per-date salary rows. All values are read-only and kept exactly as
 * received.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class WorkerJobDetail extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String projectName;
        private String affiliatedUnitName;
        private String teamName;
        private String teamContractorName;
        private String projectArea;
        private String projectAddress;
        /**
         * The three totals are stored separately as doubles. Nothing here checks that
         * totalReceived plus totalUnpaid equals totalReceivable. Because they are doubles, a check
         * such as 0.1 + 0.2 == 0.3 is false.
         */
        private double totalReceivable;
        private double totalReceived;
        private double totalUnpaid;
        /**
         * salaryMonthList may be null or empty. Check it before iterating, since
         * getSalaryMonthList returns the stored list directly.
         */
        private List<SalaryMonthListBean> salaryMonthList;

        public String getProjectName() {
            return projectName;
        }

        public String getAffiliatedUnitName() {
            return affiliatedUnitName;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getTeamContractorName() {
            return teamContractorName;
        }

        public String getProjectArea() {
            return projectArea;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public double getTotalReceivable() {
            return totalReceivable;
        }

        public double getTotalReceived() {
            return totalReceived;
        }

        public double getTotalUnpaid() {
            return totalUnpaid;
        }

        public List<SalaryMonthListBean> getSalaryMonthList() {
            return salaryMonthList;
        }

        public static class SalaryMonthListBean {

            /**
             * id and workerItemsRelationId are two separate ints, each 0 when absent.
             */
            private int id;
            private int workerItemsRelationId;
            private String userCode;
            /**
             * realDate is a primitive long and reads 0 when absent.
             */
            private long realDate;
            /**
             * workTime and unitSalary are stored as received. No product or total is computed from
             * them in this class.
             */
            private double workTime;
            private double unitSalary;

            public int getId() {
                return id;
            }

            public int getWorkerItemsRelationId() {
                return workerItemsRelationId;
            }

            public String getUserCode() {
                return userCode;
            }

            public long getRealDate() {
                return realDate;
            }

            public double getWorkTime() {
                return workTime;
            }

            public double getUnitSalary() {
                return unitSalary;
            }
        }
    }
}
