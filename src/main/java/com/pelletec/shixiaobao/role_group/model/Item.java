/*
 * Holds a position, a name and a selected flag. selected can be set but, with no getter, cannot be
 * read back through this class.
 */
package com.pelletec.shixiaobao.role_group.model;

public class Item {

    private int pos;
    private String name;
    private boolean selected;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
