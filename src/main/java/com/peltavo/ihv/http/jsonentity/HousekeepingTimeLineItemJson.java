/*
 * One timeline step for a housekeeping event. It is Serializable without an explicit
 * serialVersionUID, so field changes alter its computed stream id.
 */
package com.peltavo.ihv.http.jsonentity;

import java.io.Serializable;

public class HousekeepingTimeLineItemJson implements Serializable{
	public String event_no;
	public String handler_dept;
	public String handlers;
	public String handler_phone;
	public String handle_time;
	public int handle_status;
	public String head_img; 	
}
