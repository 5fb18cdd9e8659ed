/*
 * One event list row; the state and both flags are ints, which default to 0 when unset.
 */
package com.peltavo.ihv.http.jsonentity;

public class HousekeepingListItemJson {
	public String event_no;
	public String event_content;
	public String accept_time;
	public int event_state;
	public int cancelFlag;
	public int payFlag;
}
