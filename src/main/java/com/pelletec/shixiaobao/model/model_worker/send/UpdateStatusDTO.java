/*
 * Holds an outgoing status update and has only setters. An unset id or isValid stays 0, and an
 * unset publishStatus stays null.
 */
package com.pelletec.shixiaobao.model.model_worker.send;

public class UpdateStatusDTO {

    private int id;
    private int isValid;
    /**
     * publishStatus is a String here, unlike the int publishStatus in the received list models.
     */
    private String publishStatus;

    public void setId(int id) {
        this.id = id;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }
}
