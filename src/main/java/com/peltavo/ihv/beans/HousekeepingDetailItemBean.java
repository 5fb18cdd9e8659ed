/*
 * Plain holder for one housekeeping detail entry: status, time, image, phone, processor.
 */
package com.peltavo.ihv.beans;

public class HousekeepingDetailItemBean {

	public String status;
	public String time;
	
	public String imgUrl;
	public String phoneNumber;
	public String processor;
	public String headImg;
}
