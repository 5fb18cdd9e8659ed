/*
 * Wraps a list of ChargeItemJson rows with the inherited status and message.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class ChargeJson extends BaseResJson{
	public List<ChargeItemJson> data;
}
