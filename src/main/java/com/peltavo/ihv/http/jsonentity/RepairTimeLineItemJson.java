/*
 * One repair handling step: handler, department, phone, time, image and an int status.
 */
package com.peltavo.ihv.http.jsonentity;

public class RepairTimeLineItemJson {
	public String handler_dept; 
	public String handler; 
	public String handler_phone; 
	public String handle_time;
	public String headImg;
	public int status;
}
