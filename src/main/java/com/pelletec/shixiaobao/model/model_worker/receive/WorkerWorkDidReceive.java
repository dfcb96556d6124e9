/*
 * Wraps a work-history response: WorkerResponseBase plus a single Bean payload held in data.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

/**
 * 工人已做工种JSON反馈
 */
public class WorkerWorkDidReceive extends WorkerResponseBase{

    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }


}
