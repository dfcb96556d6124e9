/*
 * Wraps a paged list of material detail rows: data holds one Bean, which holds the row list plus
 * page and total counts. Each row records a category, a period string, two prices, a quantity, a
 * day count, a unit and buy and pay type strings. Bean and GroupMaterialDetailModel are non-static
 * inner classes, tied to an enclosing GroupMaterialDetail instance. No method derives one value
 * from another or checks any input.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

/**
 * 物资详情
 */
public class GroupMaterialDetail extends GroupBaseResponse {
    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * list对象
     */
    public class Bean {
        /**
         * Null until setList runs; the setter keeps the caller's list reference rather than a
         * copy.
         */
        private List<GroupMaterialDetailModel> list;
        private int pages;
        private int total;

        public List<GroupMaterialDetailModel> getList() {
            return list;
        }

        public void setList(List<GroupMaterialDetailModel> list) {
            this.list = list;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 物资详情列表页面的数据仓库
     */
    public class GroupMaterialDetailModel {
        /**
         * categoryId, yearMonth and receptionAt are kept as Strings with no format check, so
         * callers must parse them before any date or numeric comparison.
         */
        private String categoryId;
        private String yearMonth;
        /**
         * actualPrice and totalPrice are separate doubles; nothing here computes either one from
         * quantity or days, and nothing keeps actualPrice at or below totalPrice.
         */
        private double actualPrice;       //实际金额
        private String buyType;           //购买类型
        private String categoryName;      //物资类型
        private int days;                 //天数
        private String merchandiseUnit;   //单位
        /**
         * Quantity and days default to 0 when absent, and no product or total of them is computed
         * here.
         */
        private int quantity;             //数量
        private String receptionAt;
        private double totalPrice;        //总费用
        /**
         * Like buyType, payType is a free String, and this class enforces no fixed set of values
         * for it.
         */
        private String payType;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getYearMonth() {
            return yearMonth;
        }

        public void setYearMonth(String yearMonth) {
            this.yearMonth = yearMonth;
        }

        public double getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(double actualPrice) {
            this.actualPrice = actualPrice;
        }

        public String getBuyType() {
            return buyType;
        }

        public void setBuyType(String buyType) {
            this.buyType = buyType;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getMerchandiseUnit() {
            return merchandiseUnit;
        }

        public void setMerchandiseUnit(String merchandiseUnit) {
            this.merchandiseUnit = merchandiseUnit;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getReceptionAt() {
            return receptionAt;
        }

        public void setReceptionAt(String receptionAt) {
            this.receptionAt = receptionAt;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }
    }

}
