/*
 * A response carrying a list of HousekeepingListItemJson rows with status and message.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class HousekeepingListJson extends BaseResJson{
	public List<HousekeepingListItemJson> data;
}
