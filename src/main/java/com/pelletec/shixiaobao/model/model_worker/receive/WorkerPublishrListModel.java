/*
 * Holds one row of a worker's publish list. Every field is read-only except publishStatus.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

public class WorkerPublishrListModel {

    private int id;
    private String workTypeName;
    private String cityName;
    /**
     * settleType is a String here, whereas PublishDetail.Bean keeps its settleType as an int.
     */
    private String settleType;
    private double expectSalary;
    private int favoriteCount;
    private long publishTime;
    private int publishStatus;

    public int getId() {
        return id;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSettleType() {
        return settleType;
    }

    public double getExpectSalary() {
        return expectSalary;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    /**
     * Changing publishStatus updates only this in-memory row. The other fields keep the values
     * that were received.
     */
    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }
}
