/*
 * Adds a single string data field, with a getter only, to whatever GroupBaseResponse already
 * carries.
 */
package com.pelletec.shixiaobao.model.other;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

public class PublishModel extends GroupBaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
