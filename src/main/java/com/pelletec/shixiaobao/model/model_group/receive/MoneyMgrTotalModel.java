/*
 * Response model whose data holds paid and payable as BigDecimal, which keeps exact decimal
 * digits. Compare them with compareTo, since equals also checks scale and treats 2.0 and 2.00 as
 * different.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.math.BigDecimal;

public class MoneyMgrTotalModel extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private BigDecimal paid;
        private BigDecimal payable;

        public BigDecimal getPaid() {
            return paid;
        }

        public BigDecimal getPayable() {
            return payable;
        }
    }
}
