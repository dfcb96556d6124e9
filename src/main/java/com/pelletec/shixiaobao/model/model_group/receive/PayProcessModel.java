/*
 * Response model whose data is a single String, returned as received.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

public class PayProcessModel extends GroupBaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
