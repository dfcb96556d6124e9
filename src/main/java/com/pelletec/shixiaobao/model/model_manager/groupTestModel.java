/*
 * Holds a String and two boolean flags on top of what Entity provides. The flags read false and
 * testStr reads null until their setters run.
 */
package com.pelletec.shixiaobao.model.model_manager;

import com.pelletec.shixiaobao.model.other.Entity;

public class groupTestModel extends Entity {
    private String testStr;
    private boolean look;
    private boolean change;

    public String getTestStr() {
        return testStr;
    }

    public void setTestStr(String testStr) {
        this.testStr = testStr;
    }

    public boolean isLook() {
        return look;
    }

    public void setLook(boolean look) {
        this.look = look;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }
}
