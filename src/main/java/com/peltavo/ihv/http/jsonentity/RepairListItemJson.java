/*
 * One repair list row. The flags and comp_status are ints, and comp_statusName holds the status
 * label.
 */
package com.peltavo.ihv.http.jsonentity;

public class RepairListItemJson {
	public int payFlag;
	public int cancelFlag;
	
	public String rpt_id; 
	public String comp_statusName;  
	public String repair_content; 
	public String repair_createTime;
	
	public int comp_status;
}
