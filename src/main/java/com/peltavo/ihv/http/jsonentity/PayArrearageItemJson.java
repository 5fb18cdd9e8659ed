/*
 * One unpaid charge row for a room. arrearage_amount is a BigDecimal, so sums stay exact decimals,
 * while ids and times remain strings.
 */
package com.peltavo.ihv.http.jsonentity;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayArrearageItemJson implements Serializable{
	public String owner_id;
	public String owner_name;
	public String room_id;
	public String room_no;
	public String begin_time;
	public String end_time;
	public String charge_type_no;
	public String charge_type_name;
	public String work_id;
	public String charge_ids;
	public BigDecimal arrearage_amount;
}
