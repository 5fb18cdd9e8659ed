/*
 * A response that returns a token beside status and message, with no data field.
 */
package com.peltavo.ihv.http.jsonentity;

public class ReSetPwdJson extends BaseResJson{
	public String token;
}
