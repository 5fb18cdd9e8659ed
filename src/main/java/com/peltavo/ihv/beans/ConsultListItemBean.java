/*
 * Plain public-field holder for one consultation list row with an order id.
 */
package com.peltavo.ihv.beans;

public class ConsultListItemBean 
{
	public int imgId;
	public String content;
	public String time;	
	public int status;
	public String orderId;
}
