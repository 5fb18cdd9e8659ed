/*
 * A response carrying a list of ConsultListItemJson rows with status and message.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class ConsultListJson extends BaseResJson {
	public List<ConsultListItemJson> data;
}
