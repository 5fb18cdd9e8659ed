/*
 * A response whose data payload is a single string, beside status and message.
 */
package com.peltavo.ihv.http.jsonentity;

public class ForumViewJson extends BaseResJson{
	public String data;
}
