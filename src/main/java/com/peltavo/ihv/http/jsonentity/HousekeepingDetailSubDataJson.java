/*
 * Detail of one housekeeping event. event_state and payFlag are ints and cancelFlag is a String.
 * gustDetail holds the event's timeline entries as HousekeepingTimeLineItemJson.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class HousekeepingDetailSubDataJson {
	public String event_no;
	public String call_phone;
	public String accept_time;
	public String event_content;
	public String address;
	public String pre_time;
	public int event_state;
	public int payFlag;
	public String cancelFlag;
	public String dispatch_visit_record;
	public String dispatch_evaluate;
	public String dispatch_visit_lev;
	public List<HousekeepingTimeLineItemJson> gustDetail;
}
