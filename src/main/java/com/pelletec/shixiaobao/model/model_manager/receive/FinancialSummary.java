/*
 * Holds a summary response made of a status, a message and a DataBean, which in turn holds five
 * category objects. The five nested category classes have the same six fields but are separate
 * types with no shared supertype or interface, so code that totals across them must call each
 * class's getters. Nothing computes or validates a value, and every field keeps what its setter
 * was given. A caller walks getData(), then one of the five getters, then a field getter, and any
 * link in that chain can be null.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

/**
 * Unlike ProjectDetail, this class extends nothing and declares its own status, message and data.
 */
public class FinancialSummary {

    /**
     * Stays null until setData runs, so getData().getManFinanceVO() throws NullPointerException on
     * a summary whose data was never set.
     */
    private DataBean data;
    private String message;
    /**
     * Defaults to 0 when never set, and nothing here checks or interprets its value.
     */
    private int status;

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
     * Declared static, unlike ProjectDetail.Bean, so new FinancialSummary.DataBean() works without
     * an outer FinancialSummary instance. The same holds for the five classes nested inside it.
     */
    public static class DataBean {

        /**
         * Each of the five references is null until it is set, so a summary may carry some
         * categories and not others.
         */
        private EquipmentFinanceVOBean equipmentFinanceVO;
        private FacilitiesFinanceVOBean facilitiesFinanceVO;
        private ManFinanceVOBean manFinanceVO;
        private MaterialFinanceVOBean materialFinanceVO;
        private TeamFinanceVOBean teamFinanceVO;

        /**
         * Returns the stored reference itself, so setters called on the result change this
         * DataBean's data.
         */
        public ManFinanceVOBean getManFinanceVO() {
            return manFinanceVO;
        }

        public void setManFinanceVO(ManFinanceVOBean manFinanceVO) {
            this.manFinanceVO = manFinanceVO;
        }

        public TeamFinanceVOBean getTeamFinanceVO() {
            return teamFinanceVO;
        }

        public void setTeamFinanceVO(TeamFinanceVOBean teamFinanceVO) {
            this.teamFinanceVO = teamFinanceVO;
        }

        public MaterialFinanceVOBean getMaterialFinanceVO() {
            return materialFinanceVO;
        }

        public void setMaterialFinanceVO(MaterialFinanceVOBean materialFinanceVO) {
            this.materialFinanceVO = materialFinanceVO;
        }

        public FacilitiesFinanceVOBean getFacilitiesFinanceVO() {
            return facilitiesFinanceVO;
        }

        public void setFacilitiesFinanceVO(FacilitiesFinanceVOBean facilitiesFinanceVO) {
            this.facilitiesFinanceVO = facilitiesFinanceVO;
        }

        public EquipmentFinanceVOBean getEquipmentFinanceVO() {
            return equipmentFinanceVO;
        }

        public void setEquipmentFinanceVO(EquipmentFinanceVOBean equipmentFinanceVO) {
            this.equipmentFinanceVO = equipmentFinanceVO;
        }

        /**
         * A new instance has 0.0 for paid, payable and workTimeSum and 0 for the three counts.
         */
        public static class EquipmentFinanceVOBean {

            /**
             * paid and payable are stored separately, and no getter derives one from the other. A
             * caller needing the difference must compute it, for example payable 1500.0 minus paid
             * 900.0 gives 600.0.
             */
            private double paid;
            private double payable;
            /**
             * The counts are ints and accept negatives. workTimeSum is a double, so a fractional
             * total such as 7.5 is kept.
             */
            private int supplierCount;
            private int teamCount;
            private double workTimeSum;
            private int workerCount;

            public double getPaid() {
                return paid;
            }

            public void setPaid(double paid) {
                this.paid = paid;
            }

            public double getPayable() {
                return payable;
            }

            public void setPayable(double payable) {
                this.payable = payable;
            }

            public int getSupplierCount() {
                return supplierCount;
            }

            public void setSupplierCount(int supplierCount) {
                this.supplierCount = supplierCount;
            }

            public int getTeamCount() {
                return teamCount;
            }

            public void setTeamCount(int teamCount) {
                this.teamCount = teamCount;
            }

            public int getWorkerCount() {
                return workerCount;
            }

            public void setWorkerCount(int workerCount) {
                this.workerCount = workerCount;
            }

            public double getWorkTimeSum() {
                return workTimeSum;
            }

            public void setWorkTimeSum(double workTimeSum) {
                this.workTimeSum = workTimeSum;
            }
        }

        /**
         * Has the same six fields as EquipmentFinanceVOBean but is a distinct type, so an
         * EquipmentFinanceVOBean cannot be passed where this class is expected. Changing a field
         * in one class changes nothing in the others.
         */
        public static class FacilitiesFinanceVOBean {

            /**
             * Types and defaults match EquipmentFinanceVOBean: the doubles start at 0.0 and the
             * counts at 0.
             */
            private double paid;
            private double payable;
            private int supplierCount;
            private int teamCount;
            private double workTimeSum;
            private int workerCount;

            public double getPaid() {
                return paid;
            }

            public void setPaid(double paid) {
                this.paid = paid;
            }

            public double getPayable() {
                return payable;
            }

            public void setPayable(double payable) {
                this.payable = payable;
            }

            public int getSupplierCount() {
                return supplierCount;
            }

            public void setSupplierCount(int supplierCount) {
                this.supplierCount = supplierCount;
            }

            public int getTeamCount() {
                return teamCount;
            }

            public void setTeamCount(int teamCount) {
                this.teamCount = teamCount;
            }

            public int getWorkerCount() {
                return workerCount;
            }

            public void setWorkerCount(int workerCount) {
                this.workerCount = workerCount;
            }

            public double getWorkTimeSum() {
                return workTimeSum;
            }

            public void setWorkTimeSum(double workTimeSum) {
                this.workTimeSum = workTimeSum;
            }
        }

        /**
         * Another copy of the same six-field layout, so adding a field to the summary means
         * editing all five classes.
         */
        public static class MaterialFinanceVOBean {

            /**
             * Being doubles, sums of many paid or payable values can drift by tiny fractions, and
             * nothing here rounds them.
             */
            private double paid;
            private double payable;
            private int supplierCount;
            private int teamCount;
            private double workTimeSum;
            private int workerCount;

            public double getPaid() {
                return paid;
            }

            public void setPaid(double paid) {
                this.paid = paid;
            }

            public double getPayable() {
                return payable;
            }

            public void setPayable(double payable) {
                this.payable = payable;
            }

            public int getSupplierCount() {
                return supplierCount;
            }

            public void setSupplierCount(int supplierCount) {
                this.supplierCount = supplierCount;
            }

            public int getTeamCount() {
                return teamCount;
            }

            public void setTeamCount(int teamCount) {
                this.teamCount = teamCount;
            }

            public int getWorkerCount() {
                return workerCount;
            }

            public void setWorkerCount(int workerCount) {
                this.workerCount = workerCount;
            }

            public double getWorkTimeSum() {
                return workTimeSum;
            }

            public void setWorkTimeSum(double workTimeSum) {
                this.workTimeSum = workTimeSum;
            }
        }

        /**
         * Reached through getManFinanceVO, with the same layout and defaults as the other four
         * category classes.
         */
        public static class ManFinanceVOBean {

            private double paid;
            private double payable;
            private int supplierCount;
            private int teamCount;
            /**
             * workTimeSum stays a double while the three counts are int, so assigning it to a
             * count needs an explicit cast that drops the fraction; for example, 7.9 becomes 7.
             */
            private double workTimeSum;
            private int workerCount;

            public double getPaid() {
                return paid;
            }

            public void setPaid(double paid) {
                this.paid = paid;
            }

            public double getPayable() {
                return payable;
            }

            public void setPayable(double payable) {
                this.payable = payable;
            }

            public int getSupplierCount() {
                return supplierCount;
            }

            public void setSupplierCount(int supplierCount) {
                this.supplierCount = supplierCount;
            }

            public int getTeamCount() {
                return teamCount;
            }

            public void setTeamCount(int teamCount) {
                this.teamCount = teamCount;
            }

            public int getWorkerCount() {
                return workerCount;
            }

            public void setWorkerCount(int workerCount) {
                this.workerCount = workerCount;
            }

            public double getWorkTimeSum() {
                return workTimeSum;
            }

            public void setWorkTimeSum(double workTimeSum) {
                this.workTimeSum = workTimeSum;
            }
        }

        /**
         * The last of the five category holders. teamCount is a field on every one of the five,
         * not only on this class.
         */
        public static class TeamFinanceVOBean {

            /**
             * Every setter here assigns without checks, so paid may exceed payable or be negative.
             */
            private double paid;
            private double payable;
            private int supplierCount;
            private int teamCount;
            private double workTimeSum;
            private int workerCount;

            public double getPaid() {
                return paid;
            }

            public void setPaid(double paid) {
                this.paid = paid;
            }

            public double getPayable() {
                return payable;
            }

            public void setPayable(double payable) {
                this.payable = payable;
            }

            public int getSupplierCount() {
                return supplierCount;
            }

            public void setSupplierCount(int supplierCount) {
                this.supplierCount = supplierCount;
            }

            public int getTeamCount() {
                return teamCount;
            }

            public void setTeamCount(int teamCount) {
                this.teamCount = teamCount;
            }

            public int getWorkerCount() {
                return workerCount;
            }

            public void setWorkerCount(int workerCount) {
                this.workerCount = workerCount;
            }

            /**
             * Returns the stored double unchanged, or 0.0 if setWorkTimeSum was never called.
             */
            public double getWorkTimeSum() {
                return workTimeSum;
            }

            public void setWorkTimeSum(double workTimeSum) {
                this.workTimeSum = workTimeSum;
            }
        }
    }
}
