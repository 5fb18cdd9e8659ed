/*
 * Request body and response for opening a door over the network. The constructor sets the openid,
 * the device serial_number, a msg_id, the phone model and a numeric platform code. The server's
 * answer is read back as a plain string through value. Every field has a setter, so an instance
 * can be changed field by field after construction.
 */
package com.lz.bean;

import com.lz.http.Result;

public class NetOpenDoorModel extends Result {
    private String openid;
    private String serial_number;
    private String msg_id;
    private String phone_model;
    private String value;
    private int phone_platform;

    /**
     * value is not a parameter; it stays null until setValue is called or a response fills it.
     */
    public NetOpenDoorModel(String openid, String serial_number, String msg_id, String phone_model, int phone_platform) {
        this.openid = openid;
        this.serial_number = serial_number;
        this.msg_id = msg_id;
        this.phone_model = phone_model;
        this.phone_platform = phone_platform;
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

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public int getPhone_platform() {
        return phone_platform;
    }

    public void setPhone_platform(int phone_platform) {
        this.phone_platform = phone_platform;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
