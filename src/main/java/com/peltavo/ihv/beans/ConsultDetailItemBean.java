/*
 * Plain public-field holder for one consultation detail entry: status, time, contact and image
 * fields.
 */
package com.peltavo.ihv.beans;

public class ConsultDetailItemBean 
{
	public String status;
	public String time;
	
	public String imgUrl;
	public String phoneNumber;
	public String processor;
	public String headImg;

	public int headImgRes;
}
