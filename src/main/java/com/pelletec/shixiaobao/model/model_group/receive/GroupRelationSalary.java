/*
 * Groups salary figures in three shapes: a SumBean of totals, a two-level list of
 * DaySalaryListBean entries and a flat list of MonthSalaryListBean entries. All of these types
 * only store values, and each accessor reads or writes one field. Nothing here adds the day or
 * month entries up or checks them against the totals, so keeping those figures consistent is left
 * to the code that fills them.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

/**
 * Extends no base class and declares no status or message fields, unlike GroupSearch and
 * GroupWorkerDetail.
 */
public class GroupRelationSalary {

    private SumBean sum;

    /**
     * Two levels of lists: the outer list holds groups, and each inner list holds
     * DaySalaryListBean entries. Either level may be null or empty, so get(0).get(0) throws on an
     * empty outer list or an empty first inner list.
     */
    private List<List<DaySalaryListBean>> daySalaryList;

    private List<MonthSalaryListBean> monthSalaryList;

    public SumBean getSum() {
        return sum;
    }

    public void setSum(SumBean sum) {
        this.sum = sum;
    }

    public List<List<DaySalaryListBean>> getDaySalaryList() {
        return daySalaryList;
    }

    public void setDaySalaryList(List<List<DaySalaryListBean>> daySalaryList) {
        this.daySalaryList = daySalaryList;
    }

    public List<MonthSalaryListBean> getMonthSalaryList() {
        return monthSalaryList;
    }

    public void setMonthSalaryList(List<MonthSalaryListBean> monthSalaryList) {
        this.monthSalaryList = monthSalaryList;
    }

    /**
     * SumBean, DaySalaryListBean and MonthSalaryListBean are non-static inner classes. Each
     * instance keeps a reference to a GroupRelationSalary and has to be created through one.
     */
    public class SumBean {
        /**
         * These double fields default to 0.0 when never set. Being binary floating point, sums of
         * them can carry rounding error: 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double workTimeSum;
        private double receivedSum;
        private double receivableSum;

        public double getWorkTimeSum() {
            return workTimeSum;
        }

        public void setWorkTimeSum(double workTimeSum) {
            this.workTimeSum = workTimeSum;
        }

        public double getReceivedSum() {
            return receivedSum;
        }

        public void setReceivedSum(double receivedSum) {
            this.receivedSum = receivedSum;
        }

        public double getReceivableSum() {
            return receivableSum;
        }

        public void setReceivableSum(double receivableSum) {
            this.receivableSum = receivableSum;
        }
    }

    public class DaySalaryListBean {
        private double unitSalary;
        private double changedSalary;
        private String changedReason;
        /**
         * The one long in this entry, next to double fields; it defaults to 0 when never set.
         */
        private long workTimeStart;
        private double workTimeChanged;
        private double workTime;

        public double getUnitSalary() {
            return unitSalary;
        }

        public void setUnitSalary(double unitSalary) {
            this.unitSalary = unitSalary;
        }

        public double getChangedSalary() {
            return changedSalary;
        }

        public void setChangedSalary(double changedSalary) {
            this.changedSalary = changedSalary;
        }

        public String getChangedReason() {
            return changedReason;
        }

        public void setChangedReason(String changedReason) {
            this.changedReason = changedReason;
        }

        public long getWorkTimeStart() {
            return workTimeStart;
        }

        public void setWorkTimeStart(long workTimeStart) {
            this.workTimeStart = workTimeStart;
        }

        public double getWorkTimeChanged() {
            return workTimeChanged;
        }

        public void setWorkTimeChanged(double workTimeChanged) {
            this.workTimeChanged = workTimeChanged;
        }

        public double getWorkTime() {
            return workTime;
        }

        public void setWorkTime(double workTime) {
            this.workTime = workTime;
        }
    }

    public class MonthSalaryListBean {
        private double changedAmount;
        private double receivableAmount;
        private int id;
        private double workTime;
        /**
         * A long that defaults to 0 when never set; the other numbers in this entry are doubles
         * and an int id.
         */
        private long realDate;

        public double getChangedAmount() {
            return changedAmount;
        }

        public void setChangedAmount(double changedAmount) {
            this.changedAmount = changedAmount;
        }

        public double getReceivableAmount() {
            return receivableAmount;
        }

        public void setReceivableAmount(double receivableAmount) {
            this.receivableAmount = receivableAmount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getWorkTime() {
            return workTime;
        }

        public void setWorkTime(double workTime) {
            this.workTime = workTime;
        }

        public long getRealDate() {
            return realDate;
        }

        public void setRealDate(long realDate) {
            this.realDate = realDate;
        }
    }
}
