/*
 * Carries a single ManagerPublishProjectList.Bean.DataBean as data, the same item shape the list
 * uses.
 */
package com.pelletec.shixiaobao.model.model_manager.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

public class PublishProjectDetail extends GroupBaseResponse {

    private ManagerPublishProjectList.Bean.DataBean data;

    public ManagerPublishProjectList.Bean.DataBean getData() {
        return data;
    }
}
