/*
 * Serializable plain holder with public fields for an order's costs, status, flags, images and its
 * timeline of HousekeepingTimeLineItemJson entries; all cost fields are strings.
 */
package com.peltavo.ihv.beans;

import com.peltavo.ihv.http.jsonentity.HousekeepingTimeLineItemJson;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable{
    public String labCost;
    public String eventId;
    public String mtnType;
    public String content;
    public String[] imageArrays;

    public int btnFlag;
    public String statusName;
    public int status;
    public String materialCost;
    public int sourceFlag;
    public String sumCost;
    public String createTime;

    public int cancelFlag;
    public int payFlag;

    public List<HousekeepingTimeLineItemJson> gustDetail;
}
