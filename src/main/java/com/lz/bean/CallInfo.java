/*
 * Holds one call record (call time, timeout, id and three SIP numbers) taken from a server
 * response. The record arrives nested in value, so callers read getValue() and then call its
 * getters.
 */
package com.lz.bean;

import com.lz.http.Result;

public class CallInfo extends Result{
    private String call_time;
    private String call_timeout;
    private long id;
    private String sip_group_num;
    private String sip_num_door;
    private String sip_num_app;

    private CallInfo value;

    public String getCall_time() {
        return call_time;
    }

    public String getCall_timeout() {
        return call_timeout;
    }

    public long getId() {
        return id;
    }

    public String getSip_group_num() {
        return sip_group_num;
    }

    public String getSip_num_door() {
        return sip_num_door;
    }

    public String getSip_num_app() {
        return sip_num_app;
    }

    public CallInfo getValue() {
        return value;
    }
}
