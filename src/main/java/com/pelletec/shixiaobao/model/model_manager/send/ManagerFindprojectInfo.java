/*
 * Holds an outgoing project-manager publish entry and has only setters. Its fields mirror
 * ManagerPublishProjectList.Bean.DataBean, from projectManagerName through cityName, plus id, uuid
 * and userCode. With no getters, the values can be read back only by reflection.
 */
package com.pelletec.shixiaobao.model.model_manager.send;

public class ManagerFindprojectInfo {

    /**
     * Any setter that is never called leaves its field at the Java default. For example, an unset
     * id stays 0 and an unset uuid stays null.
     */
    private int id;
    private String uuid;
    private String userCode;
    private String projectManagerName;
    private String phone;
    private String sparePhone;
    private String describe;
    /**
     * expectProjectTime is a long and expectProjectTypeId is a String. Values copied from a
     * received list item therefore need no type conversion.
     */
    private long expectProjectTime;
    private String expectProjectTypeId;
    private String expectProjectTypeName;
    private String cityCode;
    private String cityName;

    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setProjectManagerName(String projectManagerName) {
        this.projectManagerName = projectManagerName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSparePhone(String sparePhone) {
        this.sparePhone = sparePhone;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExpectProjectTime(long expectProjectTime) {
        this.expectProjectTime = expectProjectTime;
    }

    public void setExpectProjectTypeId(String expectProjectTypeId) {
        this.expectProjectTypeId = expectProjectTypeId;
    }

    public void setExpectProjectTypeName(String expectProjectTypeName) {
        this.expectProjectTypeName = expectProjectTypeName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
