/*
 * Holds one job entry as eight text values, set together through the constructor and read or
 * replaced one at a time through plain getters and setters; no value is checked, converted or
 * derived, and any of them may be null.
 */
package com.pelletec.shixiaobao.model.model_net;

public class WorkList {
    private String workid;//工种id
    private String city;//项目所在城市
    private String project_name;//项目名称
    private String company_name;//所属公司
    private String worktype;//工作类型
    private String item_type;//项目类别
    /**
     * The start time is kept as raw text, and nothing here parses or compares it.
     */
    private String worktime;//开工时间
    private String teamleader;//带班人

    /**
     * Parameters are in alphabetical order, not field order: city, company_name, item_type,
     * project_name, teamleader, workid, worktime, worktype. All eight are Strings, so swapping two
     * arguments still compiles and puts values in the wrong fields. Because this constructor is
     * declared, the class has no default no-argument constructor.
     */
    public WorkList(String city, String company_name, String item_type, String project_name, String teamleader, String workid, String worktime,
                    String worktype) {
        this.city = city;
        this.company_name = company_name;
        this.item_type = item_type;
        this.project_name = project_name;
        this.teamleader = teamleader;
        this.workid = workid;
        this.worktime = worktime;
        this.worktype = worktype;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getWorktype() {
        return worktype;
    }

    public void setWorktype(String worktype) {
        this.worktype = worktype;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getTeamleader() {
        return teamleader;
    }

    public void setTeamleader(String teamleader) {
        this.teamleader = teamleader;
    }
}
