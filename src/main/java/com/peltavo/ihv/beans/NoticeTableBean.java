/*
 * Plain holder for a notice record with publication time, department, full and short content.
 */
package com.peltavo.ihv.beans;

public class NoticeTableBean {
	public String id;
	public String title;
	public String dept;
	public String pubTime;
	public String content;
	public String shortContent;
}
