/*
 * Event payload built with the default constructor and filled in by setters: a position, a group
 * name, edit text, and two flags marking a group change and an edit change.
 */
package com.pelletec.shixiaobao.super_mall.event;

public class MallGroupEvent {
    private int position;
    private String groupName;
    /**
     * Both flags start false and are independent, so a sender can set both or neither; the two
     * text fields stay null until set.
     */
    private boolean isChangeGroup = false;
    private boolean isChangeEdit = false;
    private String editText;

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public boolean isChangeGroup() {
        return isChangeGroup;
    }

    public void setChangeGroup(boolean changeGroup) {
        isChangeGroup = changeGroup;
    }

    public boolean isChangeEdit() {
        return isChangeEdit;
    }

    public void setChangeEdit(boolean changeEdit) {
        isChangeEdit = changeEdit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Includes all five fields, so logging it shows the whole event.
     */
    @Override
    public String toString() {
        return "MallGroupEvent{" +
                "position=" + position +
                ", groupName='" + groupName + '\'' +
                ", isChangeGroup=" + isChangeGroup +
                ", isChangeEdit=" + isChangeEdit +
                ", editText='" + editText + '\'' +
                '}';
    }
}
