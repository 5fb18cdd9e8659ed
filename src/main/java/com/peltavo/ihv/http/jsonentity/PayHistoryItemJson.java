/*
 * One payment history row. Every monetary amount except receive_amount is a BigDecimal, which
 * keeps decimal sums exact. Ids, modes and states are strings.
 */
package com.peltavo.ihv.http.jsonentity;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayHistoryItemJson implements Serializable {
	public String serial_id;
	public String owner_id;
	public String owner_name;
	public String room_id;
	public String room_no;
	public BigDecimal advance_amount;
	public BigDecimal paid_amount;
	public BigDecimal get_mount;
	public BigDecimal odd_mount;
	public BigDecimal reduce_mount;
	public String charge_type;
	public String ticket_mode;
	public String paid_mode;
	public String odd_mode;
	public String reduce_mode;
	public String charge_type_name;
	public String charge_type_no;
	/**
	 * The four date fields are long numbers, not strings, so they must be converted before they
	 * can be shown as dates.
	 */
	public long begin_date;
	public long end_date;
	public long paid_date;
	public float receive_amount;
	public String drop_state;
	public String drop_charge_type;
	public int delete_id;
	public String oper_emp_id;
	public long update_date;
	public String drop_paid_mode;
	public String drop_ticket_mode;
	public String charge_info_id;
	public String drop_odd_mode;
	public String state;
	public String remark;
	public String serial_no;
}
