/*
 * Pairs a project record from ManagerPublishProjectList with a user record from PerCenModel. It
 * has no status or message, and either part is null until populated.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

import com.pelletec.shixiaobao.model.model_manager.receive.ManagerPublishProjectList;
import com.pelletec.shixiaobao.model.other.PerCenModel;

public class ContractorDetailModel {

    private ManagerPublishProjectList.Bean.DataBean managerFindProjectInfo;
    private PerCenModel.DataBean userInfo;

    public ManagerPublishProjectList.Bean.DataBean getManagerFindProjectInfo() {
        return managerFindProjectInfo;
    }

    public PerCenModel.DataBean getUserInfo() {
        return userInfo;
    }
}
