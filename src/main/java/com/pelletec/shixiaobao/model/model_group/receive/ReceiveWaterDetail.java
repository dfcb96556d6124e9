/*
 * Response model with three nested levels. Its data holds a page count, an overall totalPrice, a
 * merchandiseUnit and a list of ListVO1Bean groups. Each group has a yearMonth label, its own
 * pages, unit, subTotal and subQuantity, and a list of ListVO2Bean rows. Each row records a
 * category name, buyType, actualPrice, quantity and a receptionAt time. Every level is read-only,
 * and totals are stored as received rather than computed from the rows.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class ReceiveWaterDetail extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pages;
        /**
         * totalPrice is taken as received. No code here sums the groups' subTotal values into it,
         * so the two can disagree.
         */
        private double totalPrice;
        private String merchandiseUnit;
        private List<ListVO1Bean> listVO1;

        public int getPages() {
            return pages;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public String getMerchandiseUnit() {
            return merchandiseUnit;
        }

        public List<ListVO1Bean> getListVO1() {
            return listVO1;
        }

        public static class ListVO1Bean {

            /**
             * Each ListVO1Bean carries its own pages and merchandiseUnit, separate from the outer
             * DataBean fields of the same names.
             */
            private int pages;
            private String yearMonth;
            private String merchandiseUnit;
            /**
             * subTotal and subQuantity are not recomputed from the ListVO2Bean rows, so groups
             * with rows worth 10 and 15 show whatever subTotal arrived, not a computed 25.
             */
            private double subTotal;
            private double subQuantity;
            private List<ListVO2Bean> listVO2;

            public int getPages() {
                return pages;
            }

            public String getYearMonth() {
                return yearMonth;
            }

            public String getMerchandiseUnit() {
                return merchandiseUnit;
            }

            public double getSubTotal() {
                return subTotal;
            }

            public double getSubQuantity() {
                return subQuantity;
            }

            public List<ListVO2Bean> getListVO2() {
                return listVO2;
            }

            public static class ListVO2Bean {

                private String categoryName;
                private String buyType;
                private double actualPrice;
                private double quantity;
                /**
                 * receptionAt is a long that passes through with no unit conversion.
                 */
                private long receptionAt;

                public String getCategoryName() {
                    return categoryName;
                }

                public String getBuyType() {
                    return buyType;
                }

                public double getActualPrice() {
                    return actualPrice;
                }

                public double getQuantity() {
                    return quantity;
                }

                public long getReceptionAt() {
                    return receptionAt;
                }
            }
        }
    }
}
