/*
 * Pairs a position with a text content, both fixed by the constructor and only read afterwards.
 */
package com.pelletec.shixiaobao.super_mall.event;

public class MallEditTextEvent {

    private int position;
    private String content;

    public MallEditTextEvent(int position, String content) {
        this.position = position;
        this.content = content;
    }

    public int getPosition() {
        return position;
    }

    public String getContent() {
        return content;
    }
}
