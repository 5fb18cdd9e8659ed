/*
 * Write-only bean with no getters: callers set openid, page and type, and JSON serialization reads
 * the fields when the request is sent.
 */
package com.lz.bean;

/**
 * Request body of openDoorLogs.
 */
public class OpenDoorLogsModel {

    private String openid;
    private int page;
    private int type;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }
}
