/*
 * Holds a finance summary with a status code and message, extending Entity. data is a DataBean
 * that keeps five Bean summaries in separate fields plus one subcontract price. Each Bean pairs
 * counts with payable and paid amounts and a work-time total. The types only store values: no
 * total is computed, and payable is never compared with paid here.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import com.pelletec.shixiaobao.model.other.Entity;

import java.math.BigDecimal;

/**
 * Unlike the Bean types in the other files, DataBean and Bean here are static nested classes, so
 * they can be created without a MoneyMgrModel instance.
 */
public class MoneyMgrModel extends Entity{

    private DataBean data;
    private String message;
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

    public static class DataBean {
        /**
         * All five fields share the Bean type, so each carries the same counters and amounts. Any
         * of them stays null until its setter runs.
         */
        private Bean materialFinanceVO;

        private Bean equipmentFinanceVO;

        private Bean teamFinanceVO;

        private Bean facilitiesFinanceVO;

        private Bean manFinanceVO;
        /**
         * A BigDecimal that stays null when unset, unlike the int and double fields, which default
         * to 0. Callers need a null check before arithmetic such as getSubcontractPrice().add(x).
         */
        private BigDecimal subcontractPrice;

        public Bean getManFinanceVO() {
            return manFinanceVO;
        }

        public void setManFinanceVO(Bean manFinanceVO) {
            this.manFinanceVO = manFinanceVO;
        }

        public BigDecimal getSubcontractPrice() {
            return subcontractPrice;
        }

        public void setSubcontractPrice(BigDecimal subcontractPrice) {
            this.subcontractPrice = subcontractPrice;
        }

        public Bean getTeamFinanceVO() {
            return teamFinanceVO;
        }

        public void setTeamFinanceVO(Bean teamFinanceVO) {
            this.teamFinanceVO = teamFinanceVO;
        }

        public Bean getMaterialFinanceVO() {
            return materialFinanceVO;
        }

        public void setMaterialFinanceVO(Bean materialFinanceVO) {
            this.materialFinanceVO = materialFinanceVO;
        }

        public Bean getFacilitiesFinanceVO() {
            return facilitiesFinanceVO;
        }

        public void setFacilitiesFinanceVO(Bean facilitiesFinanceVO) {
            this.facilitiesFinanceVO = facilitiesFinanceVO;
        }

        public Bean getEquipmentFinanceVO() {
            return equipmentFinanceVO;
        }

        public void setEquipmentFinanceVO(Bean equipmentFinanceVO) {
            this.equipmentFinanceVO = equipmentFinanceVO;
        }


    }
    public static class Bean {
        /**
         * supplierCount, teamCount and workerCount are ints that default to 0, so a count that was
         * never set reads as zero.
         */
        private int supplierCount;
        private int teamCount;
        /**
         * payable and paid are BigDecimal and stay null when never set. Their arithmetic is exact
         * in decimal: new BigDecimal("0.1").add(new BigDecimal("0.2")) equals 0.3.
         */
        private BigDecimal payable;


        private BigDecimal paid;

        /**
         * A double, unlike the BigDecimal money fields, so sums built from it can carry binary
         * rounding error.
         */
        private double workTimeSum;
        private int workerCount;

        public int getTeamCount() {
            return teamCount;
        }

        public void setTeamCount(int teamCount) {
            this.teamCount = teamCount;
        }

        public BigDecimal getPaid() {
            return paid;
        }

        public void setPaid(BigDecimal paid) {
            this.paid = paid;
        }

        public BigDecimal getPayable() {
            return payable;
        }

        public void setPayable(BigDecimal payable) {
            this.payable = payable;
        }

        public int getSupplierCount() {
            return supplierCount;
        }

        public void setSupplierCount(int supplierCount) {
            this.supplierCount = supplierCount;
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
}
