/*
 * Describes one resident entry: its type, key status, and full address from community to room. It
 * also holds an access schedule given by a cycle type with start and end, plus a time type and a
 * times string. ResidentsInfo itself does not extend Result. The inner ResidentsResult is the
 * response wrapper: its value is another ResidentsResult that holds the residents list and num.
 */
package com.lz.bean;

import com.lz.http.Result;

import java.io.Serializable;
import java.util.List;

public class ResidentsInfo implements Serializable {

    private long id;
    private int resident_type;
    private int key_status;
    private String community;
    private String partition;
    private String tenement;
    private String unit;
    private String room;
    private int cycle_type;
    private String cycle_start;
    private String cycle_end;
    private int time_type;
    private String times;

    public long getId() {
        return id;
    }

    public int getResident_type() {
        return resident_type;
    }

    public String getCommunity() {
        return community;
    }

    public String getPartition() {
        return partition;
    }

    public String getTenement() {
        return tenement;
    }

    public String getUnit() {
        return unit;
    }

    public String getRoom() {
        return room;
    }

    public int getKey_status() {
        return key_status;
    }

    public int getCycle_type() {
        return cycle_type;
    }

    public String getCycle_start() {
        return cycle_start;
    }

    public String getCycle_end() {
        return cycle_end;
    }

    public int getTime_type() {
        return time_type;
    }

    public String getTimes() {
        return times;
    }

    /**
     * Declared without static, so every ResidentsResult instance belongs to an enclosing
     * ResidentsInfo instance and keeps a reference to it.
     */
    public class ResidentsResult extends Result{
        private ResidentsResult value;

        public ResidentsResult getValue() {
            return value;
        }

        private List<ResidentsInfo> residents;
        private int num;

        public int getNum() {
            return num;
        }

        public List<ResidentsInfo> getResidents() {
            return residents;
        }
    }
}
