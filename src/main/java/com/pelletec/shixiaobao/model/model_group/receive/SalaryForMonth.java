/*
 * Response model for a paged salary list. Its data is a Bean holding a page count and
 * MonthSalaryListBean entries, each with an id, a realDate stored as a long and a receivableAmount
 * stored as a double. No field has a setter, and the list is handed out by reference.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class SalaryForMonth extends GroupBaseResponse {

    private Bean data;

    public Bean getData() {
        return data;
    }

    public static class Bean {

        private int pages;
        private List<MonthSalaryListBean> list;

        public int getPages() {
            return pages;
        }

        public List<MonthSalaryListBean> getList() {
            return list;
        }

        public static class MonthSalaryListBean {

            private int id;
            private long realDate;
            private double receivableAmount;

            public int getId() {
                return id;
            }

            public long getRealDate() {
                return realDate;
            }

            public double getReceivableAmount() {
                return receivableAmount;
            }
        }
    }
}
