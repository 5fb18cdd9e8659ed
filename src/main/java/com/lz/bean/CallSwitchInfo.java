/*
 * Describes a room's call switch together with its address parts, from community down to room. As
 * a response wrapper, it carries a list of such rooms in value.
 */
package com.lz.bean;

import com.lz.http.Result;

import java.util.List;

public class CallSwitchInfo extends Result{
    private long id;
    private String room;
    private String unit;
    private String tenement;
    private String partition;
    private String community;

    private int call_switch;//呼叫开关：0，关闭，1，打开

    /**
     * Exposes the id field under the getter name getRoom_id.
     */
    public long getRoom_id() {
        return id;
    }

    public String getRoom() {
        return room;
    }

    public String getUnit() {
        return unit;
    }

    public String getTenement() {
        return tenement;
    }

    public String getPartition() {
        return partition;
    }

    public String getCommunity() {
        return community;
    }

    public int getCall_switch() {
        return call_switch;
    }

    /**
     * This is the only setter here, so only the switch can be changed locally.
     */
    public void setCall_switch(int call_switch) {
        this.call_switch = call_switch;
    }

    private List<CallSwitchInfo> value;
    public List<CallSwitchInfo> getValue() {
        return value;
    }
}
