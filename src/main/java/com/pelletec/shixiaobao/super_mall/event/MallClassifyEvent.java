/*
 * Carries one position, set in the constructor and only read afterwards.
 */
package com.pelletec.shixiaobao.super_mall.event;

public class MallClassifyEvent {

    private int position;

    public MallClassifyEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
