/*
 * A plain Serializable holder for one independent door: an id, a position name, the unit ids it
 * belongs to, and its Bluetooth MAC and key, with is_has_bt as an int flag for Bluetooth. It does
 * not extend Result, so it is an element type rather than a response wrapper.
 */
package com.lz.bean;

import java.io.Serializable;

public class IndependentDoorInfo implements Serializable {
    private int id;
    private String bt_mac;
    private String bt_key;
    private String pos_name;
    /**
     * Kept as a single string, not a list.
     */
    private String unit_ids;
    private int is_has_bt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBt_mac() {
        return bt_mac;
    }

    public void setBt_mac(String bt_mac) {
        this.bt_mac = bt_mac;
    }

    public String getBt_key() {
        return bt_key;
    }

    public void setBt_key(String bt_key) {
        this.bt_key = bt_key;
    }

    public String getPos_name() {
        return pos_name;
    }

    public void setPos_name(String pos_name) {
        this.pos_name = pos_name;
    }

    public String getUnit_ids() {
        return unit_ids;
    }

    public void setUnit_ids(String unit_ids) {
        this.unit_ids = unit_ids;
    }

    public int getIs_has_bt() {
        return is_has_bt;
    }

    public void setIs_has_bt(int is_has_bt) {
        this.is_has_bt = is_has_bt;
    }

    @Override
    public String toString() {
        // Prints every field on one line, including bt_key.
        return "IndependentDoorInfo{" +
                "id=" + id +
                ", bt_mac='" + bt_mac + '\'' +
                ", bt_key='" + bt_key + '\'' +
                ", pos_name='" + pos_name + '\'' +
                ", unit_ids='" + unit_ids + '\'' +
                ", is_has_bt=" + is_has_bt +
                '}';
    }
}
