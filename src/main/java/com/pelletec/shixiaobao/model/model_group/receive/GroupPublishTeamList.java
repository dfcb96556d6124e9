/*
 * Holds one page of team-publish records with a status code and a message. The outer object keeps
 * the status and message next to a Bean. The Bean keeps a page count and a list of DataBean
 * records, and each DataBean is a flat record of fields with a toString that prints them all.
 * Every accessor reads or writes a single field with no checks or conversion. A caller reaches the
 * records through getData() and then the Bean's getData(), and must allow for null at both steps
 * when a level was never set.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no constructor, so the implicit no-argument one leaves data and message null and status
 * 0 until the setters run.
 */
public class GroupPublishTeamList{

    /**
     * Stays null until setData runs, so callers check it before asking it for the record list.
     */
    private Bean data;
    /**
     * An int that defaults to 0, so a status that was never set cannot be told apart from an
     * explicit 0.
     */
    private int status;
    private String message;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A non-static inner class, so every Bean keeps a reference to an enclosing
     * GroupPublishTeamList. It can only be built through an outer instance, as in outer.new
     * Bean(), which also applies to any code that creates it by reflection.
     */
    public class Bean {
        /**
         * Defaults to 0, so a Bean whose count was never set reports zero pages even when array
         * holds records.
         */
        private int pageCount;
        /**
         * Records of this page; the list may be null or empty, and callers that iterate or index
         * it check both, since get(0) on an empty list throws IndexOutOfBoundsException.
         */
        private List<DataBean> array;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        /**
         * This getter and setter pair is named getData/setData but reads and writes the field
         * array. Code that matches by bean property sees the name "data", while code that matches
         * by field sees "array", so renaming either side changes what such code finds.
         */
        public List<DataBean> getData() {
            return array;
        }

        public void setData(List<DataBean> array) {
            this.array = array;
        }
    }

    /**
     * A static nested class, so it can be created without a GroupPublishTeamList instance. It
     * implements Serializable without declaring a serialVersionUID, so the JVM derives one from
     * the class shape. Adding, removing or retyping a field changes that value and makes instances
     * serialized before the change unreadable.
     */
    public static class DataBean implements Serializable{
        /**
         * ctime and publishtime are long and default to 0 when never set. Nothing in this class
         * converts or interprets them.
         */
        private long ctime;
        private int isValid;
        private int id;
        private String releaseno;
        private String uuid;
        /**
         * teamid, worktype, num, wages, wagestype, teamtype, projecttype, publishstatus,
         * verifystatus and isInsert are ints that default to 0. A zero therefore looks the same as
         * a value that was never filled in.
         */
        private int teamid;
        private int worktype;
        private int num;
        private int wages;
        private int wagestype;
        private String areaCode;
        private String areaName;
        private String address;
        private int teamtype;
        private String teamTypeName;
        private String projectStage;
        private String requirement;
        private String projectname;
        private String constructionunit;
        private int projecttype;
        private String projectcontractor;
        private String affcompany;
        private String contacts;
        /**
         * phone and phone1 are stored independently, and either may be null without affecting the
         * other.
         */
        private String phone;
        private String phone1;
        private int publishstatus;
        private String publisher;
        private long publishtime;
        private int verifystatus;
        private int isInsert;
        private String userCode;
        /**
         * Declared last, but its getter and setter and its place in toString come right after
         * worktype. Reordering the fields does not change what toString prints.
         */
        private String workTypeName;

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public int getIsValid() {
            return isValid;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getReleaseno() {
            return releaseno;
        }

        public void setReleaseno(String releaseno) {
            this.releaseno = releaseno;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getTeamid() {
            return teamid;
        }

        public void setTeamid(int teamid) {
            this.teamid = teamid;
        }

        public int getWorktype() {
            return worktype;
        }

        public void setWorktype(int worktype) {
            this.worktype = worktype;
        }

        public String getWorkTypeName() {
            return workTypeName;
        }

        public void setWorkTypeName(String workTypeName) {
            this.workTypeName = workTypeName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getWages() {
            return wages;
        }

        public void setWages(int wages) {
            this.wages = wages;
        }

        public int getWagestype() {
            return wagestype;
        }

        public void setWagestype(int wagestype) {
            this.wagestype = wagestype;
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

        public int getTeamtype() {
            return teamtype;
        }

        public void setTeamtype(int teamtype) {
            this.teamtype = teamtype;
        }

        public String getTeamTypeName() {
            return teamTypeName;
        }

        public void setTeamTypeName(String teamTypeName) {
            this.teamTypeName = teamTypeName;
        }

        public String getProjectStage() {
            return projectStage;
        }

        public void setProjectStage(String projectStage) {
            this.projectStage = projectStage;
        }

        public String getRequirement() {
            return requirement;
        }

        public void setRequirement(String requirement) {
            this.requirement = requirement;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getConstructionunit() {
            return constructionunit;
        }

        public void setConstructionunit(String constructionunit) {
            this.constructionunit = constructionunit;
        }

        public int getProjecttype() {
            return projecttype;
        }

        public void setProjecttype(int projecttype) {
            this.projecttype = projecttype;
        }

        public String getProjectcontractor() {
            return projectcontractor;
        }

        public void setProjectcontractor(String projectcontractor) {
            this.projectcontractor = projectcontractor;
        }

        public String getAffcompany() {
            return affcompany;
        }

        public void setAffcompany(String affcompany) {
            this.affcompany = affcompany;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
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

        public int getPublishstatus() {
            return publishstatus;
        }

        public void setPublishstatus(int publishstatus) {
            this.publishstatus = publishstatus;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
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

        public int getIsInsert() {
            return isInsert;
        }

        public void setIsInsert(int isInsert) {
            this.isInsert = isInsert;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        /**
         * Builds one line that starts with a fixed label and lists every field as name=value in
         * the getter order. String fields are wrapped in single quotes, so a null String prints as
         * the text null inside quotes. For id 7 and uuid null, for example, the output contains ",
         * id=7" and ", uuid='null'". Any field added to the class has to be added here by hand to
         * appear in the output.
         */
        @Override
        public String toString() {
            return "Province{" +
                    "ctime=" + ctime +
                    ", isValid=" + isValid +
                    ", id=" + id +
                    ", releaseno='" + releaseno + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", teamid=" + teamid +
                    ", worktype=" + worktype +
                    ", workTypeName='" + workTypeName + '\'' +
                    ", num=" + num +
                    ", wages=" + wages +
                    ", wagestype=" + wagestype +
                    ", areaCode='" + areaCode + '\'' +
                    ", areaName='" + areaName + '\'' +
                    ", address='" + address + '\'' +
                    ", teamtype=" + teamtype +
                    ", teamTypeName='" + teamTypeName + '\'' +
                    ", projectStage='" + projectStage + '\'' +
                    ", requirement='" + requirement + '\'' +
                    ", projectname='" + projectname + '\'' +
                    ", constructionunit='" + constructionunit + '\'' +
                    ", projecttype=" + projecttype +
                    ", projectcontractor='" + projectcontractor + '\'' +
                    ", affcompany='" + affcompany + '\'' +
                    ", contacts='" + contacts + '\'' +
                    ", phone='" + phone + '\'' +
                    ", phone1='" + phone1 + '\'' +
                    ", publishstatus=" + publishstatus +
                    ", publisher='" + publisher + '\'' +
                    ", publishtime=" + publishtime +
                    ", verifystatus=" + verifystatus +
                    ", isInsert=" + isInsert +
                    ", userCode='" + userCode + '\'' +
                    '}';
        }
    }
}
