/*
 * A read-only record with an id, a manager name, a long publish time, a project type name and a
 * city. It has no setters, so the fields keep their defaults, 0 or null, until populated.
 */
package com.pelletec.shixiaobao.model.model_company;

public class FindManager {

    private int id;
    private String projectManagerName;
    private long publishTime;
    private String expectProjectTypeName;
    private String cityName;

    public int getId() {
        return id;
    }

    public String getProjectManagerName() {
        return projectManagerName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getExpectProjectTypeName() {
        return expectProjectTypeName;
    }

    public String getCityName() {
        return cityName;
    }
}
