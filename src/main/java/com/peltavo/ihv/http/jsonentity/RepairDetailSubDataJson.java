/*
 * Repair detail with content, time, image url, an int payFlag, and a list of
 * RepairTimeLineItemJson steps.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class RepairDetailSubDataJson {
	public int payFlag;
	public String img_url; 
	public String repair_content; 
	public String repair_time;
	public List<RepairTimeLineItemJson> data;
}
