/*
 * Plain public-field holder for one repair list row with an order id.
 */
package com.peltavo.ihv.beans;

public class RepairListItemBean 
{
	public int imgId;
	public String content;
	public String time;	
	public int status;
	public String orderId;
}
