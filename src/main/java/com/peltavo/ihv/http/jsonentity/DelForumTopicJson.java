/*
 * A response whose data field is one string, beside the inherited status and message.
 */
package com.peltavo.ihv.http.jsonentity;

public class DelForumTopicJson extends BaseResJson {
	public String data;
}
