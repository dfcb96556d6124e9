/*
 * Holds one recruitment row and exposes read-only fields for project, work type, headcount, wage
 * and place.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

public class WorkerRecruitmentListModel {

    private int id;
    private String projectName;
    /**
     * The field and its getter are named constructionunit and getConstructionunit, all lower case
     * after "construction".
     */
    private String constructionunit;
    private String affCompanyUserCode;
    private String workTypeName;
    private int num;
    /**
     * wagesType is an int kept apart from the wages double. num is an int headcount field, and all
     * three read 0 when absent.
     */
    private int wagesType;
    private double wages;
    private String areaName;
    private String address;
    private long publishTime;

    public int getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getConstructionunit() {
        return constructionunit;
    }

    public String getAffCompanyUserCode() {
        return affCompanyUserCode;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public int getNum() {
        return num;
    }

    public int getWagesType() {
        return wagesType;
    }

    public double getWages() {
        return wages;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
