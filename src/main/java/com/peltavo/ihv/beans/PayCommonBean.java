/*
 * Serializable holder for a payment request: charge ids, owner, charge type name, total, room
 * number and room id, all as strings.
 */
package com.peltavo.ihv.beans;

import java.io.Serializable;

public class PayCommonBean implements Serializable{
    public String chargeIds;

    public String ownerId;

    public String ownerName;

    public String type;//缴费类型

    public String chargeTypeName;

    public String chargeTotal;

    public String roomNo;

    public String roomId;
}
