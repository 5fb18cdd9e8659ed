/*
 * Serializable holder for a visitor entry: day, start and end hour, owner id, name and phone, room
 * address and id, all as strings.
 */
package com.peltavo.ihv.beans;

import java.io.Serializable;

public class VisitorJsonBean implements Serializable{
    public String day;

    public String endHour;

    public String ownerId;

    public String ownerName;

    public String ownerPhone;

    public String roomAddress;

    public String roomId;

    public String startHour;

}
