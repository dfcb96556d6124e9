/*
 * The base for the response types that extend it: a read-only int status, 0 until set, and a
 * message that may be null.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

public class GroupBaseResponse {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
