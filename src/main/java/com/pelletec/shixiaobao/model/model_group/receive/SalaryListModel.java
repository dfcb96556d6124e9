/*
 * Response model whose data is a list of Serializable salary entries. Each entry has read-only
 * userCode, realName, headIconURL and payable fields, plus three fields a caller can change: the
 * selc flag and the nowPay and noPay amounts. These three start at false, 0.0 and 0.0 until set.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class SalaryListModel extends GroupBaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements java.io.Serializable {

        private String userCode;
        private String realName;
        private String headIconURL;
        private double payable;
        private boolean selc;
        /**
         * No code here keeps nowPay plus noPay equal to payable. Setting nowPay to 300 on a
         * payable of 1000 leaves noPay unchanged rather than making it 700.
         */
        private double nowPay;
        private double noPay;

        public String getUserCode() {
            return userCode;
        }

        public String getRealName() {
            return realName;
        }

        public String getHeadIconURL() {
            return headIconURL;
        }

        public double getPayable() {
            return payable;
        }

        public boolean isSelc() {
            return selc;
        }

        public void setSelc(boolean selc) {
            this.selc = selc;
        }

        public double getNowPay() {
            return nowPay;
        }

        public void setNowPay(double nowPay) {
            this.nowPay = nowPay;
        }

        public double getNoPay() {
            return noPay;
        }

        public void setNoPay(double noPay) {
            this.noPay = noPay;
        }
    }
}
