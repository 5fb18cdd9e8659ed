/*
 * One consult list row. comp_status is numeric, while comp_statusName holds its text label.
 */
package com.peltavo.ihv.http.jsonentity;

public class ConsultListItemJson {
	public String rpt_id;
	public String comp_statusName;
	public int comp_status;
	public String comp_detail;
	public String handle_time;
	public String comp_createTime;
}
