/*
 * Carries a single ManagerPublishGroupList.Bean.DataBean as data, which stays null until filled.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

public class PublishGroupDetail extends GroupBaseResponse {

    private ManagerPublishGroupList.Bean.DataBean data;

    public ManagerPublishGroupList.Bean.DataBean getData() {
        return data;
    }
}
