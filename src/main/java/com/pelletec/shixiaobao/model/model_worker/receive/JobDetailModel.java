/*
 * Wraps one WorkerRecruitmentListModel as the data of a WorkerResponseBase reply; data stays null
 * until setData is called.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

public class JobDetailModel extends WorkerResponseBase {
    private WorkerRecruitmentListModel data;

    public WorkerRecruitmentListModel getData() {
        return data;
    }

    public void setData(WorkerRecruitmentListModel data) {
        this.data = data;
    }
}
