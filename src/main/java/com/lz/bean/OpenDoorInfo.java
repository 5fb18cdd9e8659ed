/*
 * One door-opening log entry with its community, door number, int success flag, time and picture
 * URL. A response wraps a list of these in value, and there are no setters.
 */
package com.lz.bean;

import com.lz.http.Result;

import java.util.List;

public class OpenDoorInfo extends Result{

    private String id;
    private String community;
    private String door_no;
    private int is_success;
    private String occur_time;
    private String pic_url;
    private List<OpenDoorInfo> value;

    public String getId() {
        return id;
    }

    public String getCommunity() {
        return community;
    }

    public String getDoor_no() {
        return door_no;
    }

    public int getIs_success() {
        return is_success;
    }

    public String getOccur_time() {
        return occur_time;
    }

    public String getPic_url() {
        return pic_url;
    }

    public List<OpenDoorInfo> getValue() {
        return value;
    }
}
