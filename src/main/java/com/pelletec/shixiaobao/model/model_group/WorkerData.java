/*
 * Pairs a real name with an int relation id, set through the constructor or the setters, and
 * prints both through toString.
 */
package com.pelletec.shixiaobao.model.model_group;

/**
 * item的bean数据
 */

public class WorkerData {

    private String realName;
    private int relationId;

    public WorkerData(String realName, int relationId) {
        this.realName = realName;
        this.relationId = relationId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    @Override
    public String toString() {
        // Builds text such as WorkerData{realName='abc', relationId=7}; a null name prints as
        // 'null' inside the quotes.
        return "WorkerData{" +
                "realName='" + realName + '\'' +
                ", relationId=" + relationId +
                '}';
    }
}
