/*
 * Plain holder for one repair detail entry: status, time, image, phone, processor.
 */
package com.peltavo.ihv.beans;

public class RepairDetailItemBean 
{
	public String status;
	public String time;
	
	public String imgUrl;
	public String phoneNumber;
	public String processor;
	public String headImg;
}
