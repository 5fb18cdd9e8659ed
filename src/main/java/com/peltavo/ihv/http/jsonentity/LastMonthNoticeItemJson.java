/*
 * One notice holding full content and shortContent. It is Serializable with a JVM-computed version
 * id.
 */
package com.peltavo.ihv.http.jsonentity;

import java.io.Serializable;

public class LastMonthNoticeItemJson implements Serializable {
	public String id;
	public String title;
	public String content;
	public String pubTime;
	public String dept;
	public String shortContent;
}
