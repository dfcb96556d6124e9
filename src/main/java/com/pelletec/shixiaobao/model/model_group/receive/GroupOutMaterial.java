/*
 * Wraps a paged list of out-material records: data holds one Bean, whose array field holds the
 * records alongside pageCount and total. The inner classes are non-static, so each Bean or
 * GroupOutMaterialModel belongs to an enclosing GroupOutMaterial instance. Accessors only store
 * and return values; the list reference is kept as passed, and unset ints read as 0.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

/**
 * 外出物资列表
 */
public class GroupOutMaterial extends GroupBaseResponse {
    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * data对象
     */
    public class Bean {
        /**
         * This payload names its list array and its page count pageCount, unlike the list and
         * pages names used in GroupCollectWorker and GroupMaterialDetail.
         */
        private List<GroupOutMaterialModel> array;
        private int pageCount;
        private int total;

        public List<GroupOutMaterialModel> getArray() {
            return array;
        }

        public void setArray(List<GroupOutMaterialModel> array) {
            this.array = array;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 外出物资列表页面的数据仓库
     */
    public class GroupOutMaterialModel {
        private int cargoQuantity;          //货物数量
        private String company;             //公司名
        private String equipmentTypeName;   //型号
        /**
         * startTime and resultTime are Strings, not longs, so no format is imposed and ordering
         * them needs parsing first.
         */
        private String startTime;           //出发时间
        private int teamId;                 //工头id
        /**
         * An int whose values this class neither names nor limits; an unset type reads as 0.
         */
        private int type;
        private String resultTime;          //返回时间

        public String getResultTime() {
            return resultTime;
        }

        public void setResultTime(String resultTime) {
            this.resultTime = resultTime;
        }

        public int getCargoQuantity() {
            return cargoQuantity;
        }

        public void setCargoQuantity(int cargoQuantity) {
            this.cargoQuantity = cargoQuantity;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getEquipmentTypeName() {
            return equipmentTypeName;
        }

        public void setEquipmentTypeName(String equipmentTypeName) {
            this.equipmentTypeName = equipmentTypeName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
