/*
 * Serializable model for one worker entry. It holds a work type, name, city, publish and ctime
 * times, expected salary, two phone numbers, settleType as a String, and a nested
 * PerCenModel.DataBean user object. Unlike most models in this package, it does not extend
 * GroupBaseResponse. All fields are read through getters only.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import com.pelletec.shixiaobao.model.other.PerCenModel;

import java.io.Serializable;

public class GroupWorkerDetailModel implements Serializable {

    private int id;
    private String workTypeName;
    private String userName;
    private String cityName;
    private long publishTime;
    private double expectSalary;
    /**
     * ctime and publishTime are separate longs, and no code here relates one to the other.
     */
    private long ctime;
    private String firstPhone;
    private String secondPhone;
    private String settleType;
    /**
     * If this object goes through Java serialization, userInfo's class must also be Serializable;
     * otherwise writing throws NotSerializableException whenever the field is non-null.
     */
    private PerCenModel.DataBean userInfo;

    public int getId() {
        return id;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public String getUserName() {
        return userName;
    }

    public String getCityName() {
        return cityName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public double getExpectSalary() {
        return expectSalary;
    }

    public long getCtime() {
        return ctime;
    }

    public String getFirstPhone() {
        return firstPhone;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public String getSettleType() {
        return settleType;
    }

    public PerCenModel.DataBean getUserInfo() {
        return userInfo;
    }
}
