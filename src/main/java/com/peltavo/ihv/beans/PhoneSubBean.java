/*
 * Plain holder for a phone entry: int id, title, number and image URL.
 */
package com.peltavo.ihv.beans;

public class PhoneSubBean {

	public int id;
	public String title;
	public String number;
	public String imageUrl;
}
