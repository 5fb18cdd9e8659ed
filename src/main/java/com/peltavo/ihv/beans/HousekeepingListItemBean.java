/*
 * Serializable holder for one housekeeping list row with an int status and an order id.
 */
package com.peltavo.ihv.beans;

import java.io.Serializable;

public class HousekeepingListItemBean implements Serializable{
	public int imgId;
	public String content;
	public String time;	
	public int status;
	public String orderId;
}
