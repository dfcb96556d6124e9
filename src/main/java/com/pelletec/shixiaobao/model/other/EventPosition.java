/*
 * Holds a mutable pair of ints, resultCode and position, each with a getter and a setter.
 */
package com.pelletec.shixiaobao.model.other;

public class EventPosition {

    private int resultCode;
    /**
     * Both fields start at 0, so a fresh instance reports position 0. That looks the same as a
     * real first index.
     */
    private int position;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
