/*
 * A response whose data is a single RepairDetailSubDataJson object.
 */
package com.peltavo.ihv.http.jsonentity;

public class RepairDetailJson extends BaseResJson{
	public RepairDetailSubDataJson data;
}
