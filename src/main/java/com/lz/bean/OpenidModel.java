/*
 * Write-only request bean whose field names, including serial_number with its underscore, become
 * the JSON keys. setSerialNumber is the only way to fill that key.
 */
package com.lz.bean;

/**
 * Request body carrying the openid, and the door's serial number where one is needed; Gson leaves
 * out the serial number when it is not set.
 */
public class OpenidModel {

    private String openid;
    private String serial_number;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSerialNumber(String serial_number) {
        this.serial_number = serial_number;
    }
}
