/*
 * Response model for a paged list of group members. Its data holds a page count, a SumBean with
 * payable and paid totals, and MembersBean entries. Each entry has a relation id, user code, name,
 * and sums of work time, receivable money and received money. All fields are read-only.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class WorkerGroupListModel extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pages;
        /**
         * sum is stored as received. No code here adds up the members' receivableMoneySUM or
         * receivedMoneySUM to produce it, so a member list with 100 and 200 receivable shows
         * whatever payable total arrived.
         */
        private SumBean sum;
        private List<MembersBean> list;

        public int getPages() {
            return pages;
        }

        public SumBean getSum() {
            return sum;
        }

        public List<MembersBean> getList() {
            return list;
        }

        public static class SumBean {

            private double payable;
            private double paid;

            public double getPayable() {
                return payable;
            }

            public double getPaid() {
                return paid;
            }
        }

        public static class MembersBean {

            private int workerItemsRelationId;
            private String userCode;
            private String realName;
            /**
             * workTimeSUM is a double, so fractional work time such as 1.5 is kept exactly as
             * sent.
             */
            private double workTimeSUM;
            private double receivableMoneySUM;
            private double receivedMoneySUM;

            public int getWorkerItemsRelationId() {
                return workerItemsRelationId;
            }

            public String getUserCode() {
                return userCode;
            }

            public String getRealName() {
                return realName;
            }

            public double getWorkTimeSUM() {
                return workTimeSUM;
            }

            public double getReceivableMoneySUM() {
                return receivableMoneySUM;
            }

            public double getReceivedMoneySUM() {
                return receivedMoneySUM;
            }
        }
    }
}
