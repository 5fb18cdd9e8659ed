/*
 * A response whose data is a single HousekeepingDetailSubDataJson object.
 */
package com.peltavo.ihv.http.jsonentity;

public class HousekeepingDetailJson extends BaseResJson{
	public HousekeepingDetailSubDataJson data;
}
