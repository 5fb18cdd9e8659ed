/*
 * A response whose data is a single ConsultDetailItemJson rather than a list.
 */
package com.peltavo.ihv.http.jsonentity;

public class ConsultDetailJson extends BaseResJson {
	public ConsultDetailItemJson data;
}
