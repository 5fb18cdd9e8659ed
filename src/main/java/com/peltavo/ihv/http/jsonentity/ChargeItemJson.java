/*
 * Holds one charge row for an owner and a room. Every amount, id and time is a String, so callers
 * must parse values before doing arithmetic.
 */
package com.peltavo.ihv.http.jsonentity;

public class ChargeItemJson {
	public String owner_id;
	public String owner_name;
	public String room_id;
	public String room_no;
	public String receive_total;
	public String receive_amount;
	public String arrearage_total;
	public String arrearage_amount;
	public String charge_type_name;
	public String charge_type_no;
	public String work_id;
	public String charge_ids;
	public String begin_time;
	public String end_time;
}
