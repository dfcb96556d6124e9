/*
 * A paged material list: getData gives a page count and ListBean rows, each with a category id and
 * name, a unit, a quantity and a total price.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class GroupMaterialListModel extends GroupBaseResponse {

    /**
     * Null until populated; check it before reading pages or the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pages;
        /**
         * May be null or empty, and callers must handle both.
         */
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int categoryId;
            private String categoryName;
            private String merchandiseUnit;
            /**
             * A double, so fractional quantities are allowed; it is read together with
             * merchandiseUnit, which is stored separately.
             */
            private double quantity;
            /**
             * A double total that may carry floating-point rounding; nothing here checks it
             * against quantity.
             */
            private double totalPrice;

            public int getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getMerchandiseUnit() {
                return merchandiseUnit;
            }

            public double getQuantity() {
                return quantity;
            }

            public double getTotalPrice() {
                return totalPrice;
            }
        }
    }
}
