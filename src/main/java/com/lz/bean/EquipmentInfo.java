/*
 * Serves as both a request and a response for a community's equipment. The constructor fills
 * openid and community_id as the query, while num and the value list of Equipment entries come
 * back from the server. Each Equipment describes one device: its type and flag, serial and door
 * numbers, SIP number, and Bluetooth MAC and command. Both the outer and nested classes are
 * Serializable.
 */
package com.lz.bean;

import com.google.gson.annotations.SerializedName;
import com.lz.http.Result;

import java.io.Serializable;
import java.util.List;

public class EquipmentInfo extends Result implements Serializable{

    private String openid;
    private long community_id;
    private int num;
    private List<Equipment> value;

    /**
     * This is the only constructor and it takes both query fields, so callers have no no-argument
     * form. num and value stay at 0 and null until they are set or filled from a response.
     */
    public EquipmentInfo(String openid, long community_id) {
        this.openid = openid;
        this.community_id = community_id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public long getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(long community_id) {
        this.community_id = community_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Returns null, not an empty list, when nothing was set or parsed into value.
     */
    public List<Equipment> getValue() {
        return value;
    }

    public void setValue(List<Equipment> value) {
        this.value = value;
    }

    public static class Equipment implements Serializable{
        /**
         * With the Gson annotation, the JSON key community_id fills the Java field community_idX.
         * Here it is an int, while the outer class's community_id is a long.
         */
        @SerializedName("community_id")
        private int community_idX;
        private int equipment_flag;
        private int equipment_type;
        private String name;
        private String serial_number;
        private String door_no;
        private String sip_num;
        private String bluetooth_mac;
        private String bluetooth_cmd;

        public int getCommunity_idX() {
            return community_idX;
        }

        public void setCommunity_idX(int community_idX) {
            this.community_idX = community_idX;
        }

        public int getEquipment_flag() {
            return equipment_flag;
        }

        public void setEquipment_flag(int equipment_flag) {
            this.equipment_flag = equipment_flag;
        }

        public int getEquipment_type() {
            return equipment_type;
        }

        public void setEquipment_type(int equipment_type) {
            this.equipment_type = equipment_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public String getDoor_no() {
            return door_no;
        }

        public void setDoor_no(String door_no) {
            this.door_no = door_no;
        }

        public String getSip_num() {
            return sip_num;
        }

        public void setSip_num(String sip_num) {
            this.sip_num = sip_num;
        }

        public String getBluetooth_mac() {
            return bluetooth_mac;
        }

        public void setBluetooth_mac(String bluetooth_mac) {
            this.bluetooth_mac = bluetooth_mac;
        }

        public String getBluetooth_cmd() {
            return bluetooth_cmd;
        }

        public void setBluetooth_cmd(String bluetooth_cmd) {
            this.bluetooth_cmd = bluetooth_cmd;
        }
    }
}
