/*
 * Holds a single verifyCode string, with no inherited status or message.
 */
package com.peltavo.ihv.http.jsonentity;

public class VerifyCodeJson {
	public String verifyCode;
}
