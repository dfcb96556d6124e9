/*
 * Event payload carrying a list position, a checked flag and a state flag; the constructor sets
 * all three and the setters can change them later.
 */
package com.pelletec.shixiaobao.super_mall.event;

public class MallCompanyEvent {

    private int position;
    private boolean isChecked;
    //标识是全选 减货成功  增货成功
    private int stateFlag;

    /**
     * The stateFlag values are plain ints with no constants defined here, so sender and receiver
     * have to agree on them.
     */
    public MallCompanyEvent(int position, boolean isChecked, int stateFlag) {
        this.position = position;
        this.isChecked = isChecked;
        this.stateFlag = stateFlag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(int stateFlag) {
        this.stateFlag = stateFlag;
    }

    /**
     * Prints only position and isChecked, so stateFlag never shows up in logged output.
     */
    @Override
    public String toString() {
        return "MallCompanyEvent{" +
                "position=" + position +
                ", isChecked=" + isChecked +
                '}';
    }
}
