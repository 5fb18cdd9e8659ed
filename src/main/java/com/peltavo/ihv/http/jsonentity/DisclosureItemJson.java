/*
 * One disclosure list row. Its status is the item's own int, not an inherited field.
 */
package com.peltavo.ihv.http.jsonentity;

public class DisclosureItemJson {
	public String id;
	public String title;
	public int status;
	public String dept;
	public String pubTime;			
}
