/*
 * One step in a consult's handling history: handler, department, phone, time, status and image,
 * all kept as strings.
 */
package com.peltavo.ihv.http.jsonentity;

public class ConsultDetailItemHandlerTimeJson {
	public String mtn_type;
	public String statusName;
	public String handle_time;
	public String handler_dept;
	public String handler_phone;
	public String cname;
	public String comp_status;
	public String head_img;
}
