/*
 * An arrears summary for a room: BigDecimal amount and prices, a float build_area, and the
 * PayArrearageItemJson rows.
 */
package com.peltavo.ihv.http.jsonentity;

import java.math.BigDecimal;
import java.util.List;

public class PayArrearageJson{
	public BigDecimal amount;
	public List<PayArrearageItemJson> arrearageInfo;
	public String room_id;
	public String type_no;
	public String type_name;
	public float build_area;
	public BigDecimal charge_price;
	public BigDecimal total_price;
}
