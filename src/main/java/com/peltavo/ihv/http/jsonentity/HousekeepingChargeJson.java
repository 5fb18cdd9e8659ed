/*
 * Carries the same fields as ChargeItemJson but in an inner Data class. The two are separate
 * types, so a change to one does not reach the other. Amounts and times remain strings.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class HousekeepingChargeJson extends BaseResJson{
	public List<Data> data;
	public class Data {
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

}
