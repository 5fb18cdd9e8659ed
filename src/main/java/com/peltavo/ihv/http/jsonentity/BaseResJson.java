/*
 * The status and message inherited by each response class that extends it.
 */
package com.peltavo.ihv.http.jsonentity;

public class BaseResJson {
	public int status;
	public String message;
}
