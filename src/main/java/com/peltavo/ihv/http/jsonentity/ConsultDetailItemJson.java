/*
 * Consult detail with complaint text, reply, times and status strings, plus a list of handling
 * steps of type ConsultDetailItemHandlerTimeJson.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class ConsultDetailItemJson {
	public String dept_name;
	public String comp_detail;
	public String comp_operator;
	public String handle_time;
	public String phone;
	public String comp_reply;
	public String comp_createTime;
	public String comp_status;
	public List<ConsultDetailItemHandlerTimeJson> data;
}
