/*
 * Holds one int field, imageUrl, for a panoramic entry.
 */
package com.peltavo.ihv.beans;

public class PanoramicBean {
	public int imageUrl;
}
