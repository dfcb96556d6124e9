/*
 * A response whose payload is a list of summaries, each with a merchandise type, supplier and
 * category counts and a total price.
 */
package com.pelletec.shixiaobao.model.model_group;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class MaterialCommonModel extends GroupBaseResponse {

    /**
     * This is a plain list, not a paged Bean, so there is no page count; it is null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int code with no constant defined here, so it must be compared to values the caller
         * knows.
         */
        private int merchandiseType;
        private int supplierNum;
        /**
         * A double, so sums over many items can carry floating-point rounding; round before
         * showing or comparing.
         */
        private double totalPrice;
        private int categoryNum;

        public int getMerchandiseType() {
            return merchandiseType;
        }

        public int getSupplierNum() {
            return supplierNum;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getCategoryNum() {
            return categoryNum;
        }
    }
}
