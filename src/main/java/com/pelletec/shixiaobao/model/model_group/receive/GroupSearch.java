/*
 * Carries one page of search results on top of the fields inherited from GroupBaseResponse. data
 * holds a Bean with a page count and a list of GroupSearchModel entries. Each entry is a flat
 * record of project, team, area, contact and publishing fields. Every accessor reads or writes a
 * single field with no checks, so a caller reaches the entries through getData().getArray() and
 * must handle null at both steps.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.io.Serializable;
import java.util.List;

/**
 * Declares only data; every other piece of state comes from GroupBaseResponse.
 */
public class GroupSearch extends GroupBaseResponse {

    /**
     * Stays null until setData runs.
     */
    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it is created as outer.new Bean(). Unlike the Bean in
     * GroupPublishTeamList, its list accessors getArray/setArray match the field name array.
     */
    public class Bean {
        /**
         * Defaults to 0, so a Bean that never received a count reports zero pages even when array
         * holds entries.
         */
        private int pageCount;
        private List<GroupSearchModel> array;

        public List<GroupSearchModel> getArray() {
            return array;
        }

        public void setArray(List<GroupSearchModel> array) {
            this.array = array;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }
    }


    /**
     * A non-static inner class that implements Serializable. Each instance keeps a hidden
     * reference to its enclosing GroupSearch, and Java serialization writes that reference along
     * with the fields, so serializing an entry also serializes the GroupSearch it belongs to. No
     * serialVersionUID is declared, so changing the fields changes the computed one.
     */
    public class GroupSearchModel implements Serializable {

        private String constructionUnit;
        private String projectTypeName;
        private String teamTypeName;
        private int id;
        /**
         * Held as a String here, while the field of the same name in GroupPublishTeamList.DataBean
         * is an int. Copying a value between the two needs an explicit conversion.
         */
        private String teamtype;
        /**
         * starttime, timelimitstart, timelimitend and publishTime are longs that default to 0. The
         * setters store any pair of start and end values without comparing them.
         */
        private long starttime;
        /**
         * contract, paymentmethod, projecttype and projectstate are ints that default to 0, so an
         * unset value reads the same as a 0 that was set on purpose.
         */
        private int contract;
        private int paymentmethod;
        private String projectname;
        private long timelimitstart;
        private long timelimitend;
        private int projecttype;
        private String projectcontact;
        private String projectcontactname;
        private String projectscale;
        private int projectstate;
        private String areaCode;
        private String areaName;
        private String address;
        private String contactor;
        /**
         * contactphone1 and contactphone2 are set separately, and either may be null while the
         * other holds a value.
         */
        private String contactphone1;
        private String contactphone2;
        private String explain;
        private String demandcontent;
        private String publisher;
        private long publishTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTeamtype() {
            return teamtype;
        }

        public void setTeamtype(String teamtype) {
            this.teamtype = teamtype;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public int getContract() {
            return contract;
        }

        public void setContract(int contract) {
            this.contract = contract;
        }

        public int getPaymentmethod() {
            return paymentmethod;
        }

        public void setPaymentmethod(int paymentmethod) {
            this.paymentmethod = paymentmethod;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public long getTimelimitstart() {
            return timelimitstart;
        }

        public void setTimelimitstart(long timelimitstart) {
            this.timelimitstart = timelimitstart;
        }

        public long getTimelimitend() {
            return timelimitend;
        }

        public void setTimelimitend(long timelimitend) {
            this.timelimitend = timelimitend;
        }

        public int getProjecttype() {
            return projecttype;
        }

        public void setProjecttype(int projecttype) {
            this.projecttype = projecttype;
        }

        public String getProjectcontact() {
            return projectcontact;
        }

        public void setProjectcontact(String projectcontact) {
            this.projectcontact = projectcontact;
        }

        public String getProjectcontactname() {
            return projectcontactname;
        }

        public void setProjectcontactname(String projectcontactname) {
            this.projectcontactname = projectcontactname;
        }

        public String getProjectscale() {
            return projectscale;
        }

        public void setProjectscale(String projectscale) {
            this.projectscale = projectscale;
        }

        public int getProjectstate() {
            return projectstate;
        }

        public void setProjectstate(int projectstate) {
            this.projectstate = projectstate;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContactor() {
            return contactor;
        }

        public void setContactor(String contactor) {
            this.contactor = contactor;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public String getContactphone1() {
            return contactphone1;
        }

        public void setContactphone1(String contactphone1) {
            this.contactphone1 = contactphone1;
        }

        public String getContactphone2() {
            return contactphone2;
        }

        public void setContactphone2(String contactphone2) {
            this.contactphone2 = contactphone2;
        }

        public String getDemandcontent() {
            return demandcontent;
        }

        public void setDemandcontent(String demandcontent) {
            this.demandcontent = demandcontent;
        }

        public String getProjectTypeName() {
            return projectTypeName;
        }

        public void setProjectTypeName(String projectTypeName) {
            this.projectTypeName = projectTypeName;
        }

        public String getTeamTypeName() {
            return teamTypeName;
        }

        public void setTeamTypeName(String teamTypeName) {
            this.teamTypeName = teamTypeName;
        }

        public String getConstructionUnit() {
            return constructionUnit;
        }

        public void setConstructionUnit(String constructionUnit) {
            this.constructionUnit = constructionUnit;
        }
    }

}
