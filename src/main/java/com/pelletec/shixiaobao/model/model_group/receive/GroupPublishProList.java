/*
 * Wraps a paged list of project listings: data holds one Bean, and the Bean holds the listing
 * array plus a page count. GroupPublishProListModel is nested inside Bean, two levels of
 * non-static inner classes, so each listing keeps a reference to a Bean, which in turn keeps one
 * to the outer object. Accessors only store and return values, with no checks between fields.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.io.Serializable;
import java.util.List;

/**
 * 工头部的正在发布/已经下架的项目列表对象
 */
public class GroupPublishProList extends GroupBaseResponse {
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
         * Read and written through getData and setData, not getArray and setArray, so the property
         * seen through the accessors is named data while the field is named array.
         */
        private List<GroupPublishProListModel> array;
        /**
         * Defaults to 0 when never set; nothing ties it to the array's size.
         */
        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<GroupPublishProListModel> getData() {
            return array;
        }

        public void setData(List<GroupPublishProListModel> array) {
            this.array = array;
        }

        /**
         * 工头部的正在发布/已经下架的项目列表页面数据仓库
         */
        public class GroupPublishProListModel implements Serializable {
            /**
             * An int id that defaults to 0 when unset, so 0 cannot be told apart from a missing
             * id.
             */
            private int id;
            /**
             * areaCode and areaName are separate Strings; nothing keeps them in step when one of
             * them is changed.
             */
            private String areaCode;            //工地所在地区code
            private String areaName;            //工地所在地区名称
            /**
             * expectedStartDate and publishtime are raw longs; this class does no date conversion.
             */
            private long expectedStartDate;     //预计开始日期
            private String workscategory;       //项目类型
            /**
             * phone and phone1 are free Strings with no format check, and either may be null.
             */
            private String phone;               //手机
            private String phone1;              //其它电话
            private long publishtime;           //发布时间
            private String publishUser;         //发布人
            private String teamcontacts;        //招工联系人
            /**
             * teamtype holds an int code and teamtypeName holds a name string; the class does not
             * map one to the other, so setting one leaves the other unchanged.
             */
            private int teamtype;               //工种类型
            private String teamtypeName;        //工种类型名称
            /**
             * projecttype and verifystatus are ints whose values this class does not define or
             * limit; both default to 0.
             */
            private int projecttype;
            private int verifystatus;
            /**
             * Like the other ints, publishStatus defaults to 0 and accepts any int value.
             */
            private int publishStatus;          //发布状态

            public int getPublishStatus() {
                return publishStatus;
            }

            public void setPublishStatus(int publishStatus) {
                this.publishStatus = publishStatus;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getTeamtype() {
                return teamtype;
            }

            public void setTeamtype(int teamtype) {
                this.teamtype = teamtype;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public String getTeamtypeName() {
                return teamtypeName;
            }

            public void setTeamtypeName(String teamtypeName) {
                this.teamtypeName = teamtypeName;
            }

            public int getProjecttype() {
                return projecttype;
            }

            public void setProjecttype(int projecttype) {
                this.projecttype = projecttype;
            }

            public long getExpectedStartDate() {
                return expectedStartDate;
            }

            public void setExpectedStartDate(long expectedStartDate) {
                this.expectedStartDate = expectedStartDate;
            }

            public String getWorkscategory() {
                return workscategory;
            }

            public void setWorkscategory(String workscategory) {
                this.workscategory = workscategory;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPhone1() {
                return phone1;
            }

            public void setPhone1(String phone1) {
                this.phone1 = phone1;
            }

            public long getPublishtime() {
                return publishtime;
            }

            public void setPublishtime(long publishtime) {
                this.publishtime = publishtime;
            }

            public int getVerifystatus() {
                return verifystatus;
            }

            public void setVerifystatus(int verifystatus) {
                this.verifystatus = verifystatus;
            }

            public String getPublishUser() {
                return publishUser;
            }

            public void setPublishUser(String publishUser) {
                this.publishUser = publishUser;
            }

            public String getTeamcontacts() {
                return teamcontacts;
            }

            public void setTeamcontacts(String teamcontacts) {
                this.teamcontacts = teamcontacts;
            }
        }
    }
}
