/*
 * Response model whose data is one PerCenModel.DataBean object, reusing that type rather than
 * declaring its own fields.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import com.pelletec.shixiaobao.model.other.PerCenModel;

public class ProjLeaderInfo extends GroupBaseResponse {

    private PerCenModel.DataBean data;

    public PerCenModel.DataBean getData() {
        return data;
    }
}
