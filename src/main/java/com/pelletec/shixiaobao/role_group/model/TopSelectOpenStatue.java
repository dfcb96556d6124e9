/*
 * Mutable pair of a page number and an open flag, set by the constructor and changed through
 * setters; nothing is validated.
 */
package com.pelletec.shixiaobao.role_group.model;

public class TopSelectOpenStatue {
    int pageNum;
    boolean isOpen;

    public TopSelectOpenStatue(int pageNum, boolean isOpen) {
        this.pageNum = pageNum;
        this.isOpen = isOpen;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
