/*
 * Request and response keyed by openid and device serial_number, with the server's reply held as a
 * plain string in value. Unlike NetOpenDoorModel, it has no message id, phone model or platform.
 */
package com.lz.bean;

import com.lz.http.Result;

public class PwdOpenDoorModel extends Result {
    private String openid;
    private String serial_number;
    private String value;

    public PwdOpenDoorModel(String openid, String serial_number) {
        this.openid = openid;
        this.serial_number = serial_number;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
