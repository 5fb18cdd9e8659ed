/*
 * A response whose data payload is one string, alongside status and message.
 */
package com.peltavo.ihv.http.jsonentity;

public class AddForumTopic extends BaseResJson {
	public String data;
}
