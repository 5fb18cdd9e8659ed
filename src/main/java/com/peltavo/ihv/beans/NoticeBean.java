/*
 * Plain holder for one notice with an int icon, title, text, image, time and id.
 */
package com.peltavo.ihv.beans;

public class NoticeBean {
	public int imgIcon;
	public String title;	
	public String contentText;
	public String contentImg;
	public String titleTime;	
	public String id;
}
