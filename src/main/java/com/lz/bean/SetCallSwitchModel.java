/*
 * Request body that sets one call switch, built with the target id and the new 0 or 1 value. It
 * does not extend Result and carries no response fields.
 */
package com.lz.bean;

public class SetCallSwitchModel {
    public SetCallSwitchModel(long id, int call_switch) {
        this.id = id;
        this.call_switch = call_switch;
    }

    private long id;
    private int call_switch; //呼叫开关：0，关闭，1，打开

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCall_switch() {
        return call_switch;
    }

    public void setCall_switch(int call_switch) {
        this.call_switch = call_switch;
    }
}
