/*
 * Describes a reply of day-by-day salary records: status and message at the top, then a DataBean
 * with totals for work time and money plus a list of per-day entries. Each entry carries the day,
 * hours, piece rate, actual pay, ids, change reasons with the values from before the change, and
 * two boolean flags. Totals and entries are stored independently; nothing in these classes adds up
 * the entries or checks one figure against another.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import java.util.List;

public class SalaryForDay {

    private int status;
    private String message;
    /**
     * Null until set; callers reach the entry list only through getData().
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
     * Static nested, so DataBean and its entry class can be created without an outer SalaryForDay.
     */
    public static class DataBean {

        /**
         * Totals are doubles set as given. With entries of 8.0 and 4.0 hours, totalWorkTime stays
         * whatever was set rather than becoming 12.0.
         */
        private double totalWorkTime;
        private double receivableMoney;
        private double receivedMoney;
        /**
         * receivableMoney, receivedMoney and unpaidMoney are not linked, so 300.0, 200.0 and 50.0
         * are stored without complaint.
         */
        private double unpaidMoney;
        /**
         * Stored and returned by reference, with no copy; null until set.
         */
        private List<WorkerSalaryDayInterfaceVOSBean> workerSalaryDayInterfaceVOS;

        public double getTotalWorkTime() {
            return totalWorkTime;
        }

        public void setTotalWorkTime(double totalWorkTime) {
            this.totalWorkTime = totalWorkTime;
        }

        public double getReceivableMoney() {
            return receivableMoney;
        }

        public void setReceivableMoney(double receivableMoney) {
            this.receivableMoney = receivableMoney;
        }

        public double getReceivedMoney() {
            return receivedMoney;
        }

        public void setReceivedMoney(double receivedMoney) {
            this.receivedMoney = receivedMoney;
        }

        public double getUnpaidMoney() {
            return unpaidMoney;
        }

        public void setUnpaidMoney(double unpaidMoney) {
            this.unpaidMoney = unpaidMoney;
        }

        public List<WorkerSalaryDayInterfaceVOSBean> getWorkerSalaryDayInterfaceVOS() {
            return workerSalaryDayInterfaceVOS;
        }

        public void setWorkerSalaryDayInterfaceVOS(List<WorkerSalaryDayInterfaceVOSBean> workerSalaryDayInterfaceVOS) {
            this.workerSalaryDayInterfaceVOS = workerSalaryDayInterfaceVOS;
        }

        /**
         * One day's record; being static nested, it holds no link to the DataBean that lists it.
         */
        public static class WorkerSalaryDayInterfaceVOSBean {

            /**
             * The day is a long, with no unit applied here.
             */
            private long dataTime;
            private double workTime;
            private double unitSalary;
            /**
             * Not computed from workTime and unitSalary: 8.0 hours at 25.0 does not give 200.0
             * here unless that value is set.
             */
            private double actualSalary;
            private int workerItemsRelationId;
            private String userCode;
            /**
             * Explicitly false at start. click also starts false, by Java default, so a new entry
             * has both flags off.
             */
            private boolean isChecked = false;
            private boolean click;
            private String priceChangeReason; //计价修改原因
            private String changedReason; //工时修改原因
            /**
             * The before-values sit beside the current workTime and unitSalary. Setting workTime
             * does not copy the old value into workTimeBefore, so keeping both requires setting
             * each.
             */
            private double workTimeBefore; //修改前工时
            private double unitSalaryBefore; //修改前计件

            public boolean isClick() {
                return click;
            }

            public void setClick(boolean click) {
                this.click = click;
            }

            /**
             * This isChecked/setChecked pair names the property checked, while the field is named
             * isChecked. Code that goes by field names and code that goes by accessors therefore
             * see different names.
             */
            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public long getDataTime() {
                return dataTime;
            }

            public void setDataTime(long dataTime) {
                this.dataTime = dataTime;
            }

            public double getWorkTime() {
                return workTime;
            }

            public void setWorkTime(double workTime) {
                this.workTime = workTime;
            }

            public double getUnitSalary() {
                return unitSalary;
            }

            public void setUnitSalary(double unitSalary) {
                this.unitSalary = unitSalary;
            }

            public double getActualSalary() {
                return actualSalary;
            }

            public void setActualSalary(double actualSalary) {
                this.actualSalary = actualSalary;
            }

            public String getUserCode() {
                return userCode;
            }

            public void setUserCode(String userCode) {
                this.userCode = userCode;
            }

            public int getWorkerItemsRelationId() {
                return workerItemsRelationId;
            }

            public void setWorkerItemsRelationId(int workerItemsRelationId) {
                this.workerItemsRelationId = workerItemsRelationId;
            }

            public String getPriceChangeReason() {
                return priceChangeReason;
            }

            public void setPriceChangeReason(String priceChangeReason) {
                this.priceChangeReason = priceChangeReason;
            }

            public String getChangedReason() {
                return changedReason;
            }

            public void setChangedReason(String changedReason) {
                this.changedReason = changedReason;
            }

            public double getWorkTimeBefore() {
                return workTimeBefore;
            }

            public void setWorkTimeBefore(double workTimeBefore) {
                this.workTimeBefore = workTimeBefore;
            }

            public double getUnitSalaryBefore() {
                return unitSalaryBefore;
            }

            public void setUnitSalaryBefore(double unitSalaryBefore) {
                this.unitSalaryBefore = unitSalaryBefore;
            }
        }
    }
}
