/*
 * Carries the fields of a team-job publication to be sent. Each field is set one by one through a
 * plain setter and read back through the matching getter, with no conversion, default or check.
 */
package com.pelletec.shixiaobao.model.model_manager.send;

/**
 * Outgoing payload. Field names repeat the keys in the list below character for character,
 * mostly lowercase and with the spelling addrees, so keep the list and the fields in step when
 * renaming either. The list shows every value as an empty string. However, id, contract,
 * paymentmethod, projectstate, projecttype, teamtype and the three times are primitives, so when
 * unset they hold 0, not an empty string or null.
 */
public class ManagerPublishTeamJobs {
    /**'id':'',
     'areaCode':'',
     'areaName':'',
     'addrees':'',
     'contactor':'',
     'contactphone1':'',
     'contactphone2':'',
     'contract':'',
     'demandcontent':'',
     'paymentmethod':'',
     'projectcontactname':'',
     'projectname':'',
     'projectscale':'',
     'projectstate':'',
     'projecttype':'',
     'publisher':'',
     'starttime':'',
     'teamtype':'',
     'timelimitend':'',
     'timelimitstart':'',
     'userCode':''*/
    private int id;
    /**
     * areaCode and areaName form a separate code and name pair, and nothing keeps them consistent.
     */
    private  String areaCode;
    private String areaName;
    /**
     * getAddrees and setAddrees use the same spelling, so a reader that derives JavaBeans property
     * names sees this property as addrees.
     */
    private String addrees;
    private String contactor;
    /**
     * Two optional phone Strings; either may stay null independently of the other.
     */
    private String contactphone1;
    private String contactphone2;
    /**
     * contract, paymentmethod, projectstate, projecttype and teamtype are int codes, and the code
     * gives no meaning to any value. Because 0 is both the default and a legal int, an unset code
     * cannot be told apart from one set to 0.
     */
    private int contract;
    private String demandcontent;
    private int paymentmethod;
    private String projectcontactname;
    private String projectname;
    /**
     * projectscale is a String, unlike the int codes around it, so it is sent as text.
     */
    private String projectscale;
    private int projectstate;
    private int projecttype;
    private String publisher;
    /**
     * starttime, timelimitstart and timelimitend are longs. Nothing checks that timelimitstart
     * comes before timelimitend.
     */
    private long starttime;
    private int teamtype;
    private long timelimitend;
    private long timelimitstart;
    /**
     * userCode keeps camel case while most neighbours are lowercase, and its accessor pair yields
     * the property name userCode.
     */
    private String userCode;

    /**
     * Returns 0 when setId was never called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getAddrees() {
        return addrees;
    }

    public void setAddrees(String addrees) {
        this.addrees = addrees;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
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

    public int getContract() {
        return contract;
    }

    public void setContract(int contract) {
        this.contract = contract;
    }

    public String getDemandcontent() {
        return demandcontent;
    }

    public void setDemandcontent(String demandcontent) {
        this.demandcontent = demandcontent;
    }

    public int getPaymentmethod() {
        return paymentmethod;
    }

    public void setPaymentmethod(int paymentmethod) {
        this.paymentmethod = paymentmethod;
    }

    /**
     * projectcontactname, contactor and the two phone fields are separate Strings. Setting one
     * leaves the others unchanged.
     */
    public String getProjectcontactname() {
        return projectcontactname;
    }

    public void setProjectcontactname(String projectcontactname) {
        this.projectcontactname = projectcontactname;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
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

    public int getProjecttype() {
        return projecttype;
    }

    public void setProjecttype(int projecttype) {
        this.projecttype = projecttype;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Returns the stored long as is; no time zone or unit conversion happens here.
     */
    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public int getTeamtype() {
        return teamtype;
    }

    public void setTeamtype(int teamtype) {
        this.teamtype = teamtype;
    }

    public long getTimelimitend() {
        return timelimitend;
    }

    public void setTimelimitend(long timelimitend) {
        this.timelimitend = timelimitend;
    }

    public long getTimelimitstart() {
        return timelimitstart;
    }

    public void setTimelimitstart(long timelimitstart) {
        this.timelimitstart = timelimitstart;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
