/*
 * A response whose payload is one item of the same DataBean type found in CompanyPublishList
 * pages; data stays null until populated.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

public class CompanyPublishModel extends GroupBaseResponse {

    private CompanyPublishList.Bean.DataBean data;

    public CompanyPublishList.Bean.DataBean getData() {
        return data;
    }
}
