/*
 * Response wrapper whose single data field holds one ContractorDetailModel, null until setData is
 * called.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

/**
 * 获取某个分包详情对象
 */
public class ContractorDetail extends CompanyResponseBase {
    private ContractorDetailModel data;

    public ContractorDetailModel getData() {
        return data;
    }

    public void setData(ContractorDetailModel data) {
        this.data = data;
    }
}
