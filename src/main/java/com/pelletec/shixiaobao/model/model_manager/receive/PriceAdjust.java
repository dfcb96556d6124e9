/*
 * Wraps a status code, a message and a list of price-adjustment entries. Each entry holds a long
 * time, an operator, a double amount and a reason, all filled through setters with no validation.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import java.util.List;

public class PriceAdjust {

    private int status;
    private String message;
    private List<PriceAdjustModel> data;

    public List<PriceAdjustModel> getData() {
        return data;
    }

    public void setData(List<PriceAdjustModel> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * An inner, non-static class, so every instance carries a reference to an enclosing
     * PriceAdjust. Code outside must create one as adjust.new PriceAdjustModel() and cannot build
     * it on its own.
     */
    public class PriceAdjustModel{
        private long ctime;
        private String operator;
        private double priceAdjust;
        private String reasonAdjust;

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public double getPriceAdjust() {
            return priceAdjust;
        }

        public void setPriceAdjust(double priceAdjust) {
            this.priceAdjust = priceAdjust;
        }

        public String getReasonAdjust() {
            return reasonAdjust;
        }

        public void setReasonAdjust(String reasonAdjust) {
            this.reasonAdjust = reasonAdjust;
        }
    }
}
