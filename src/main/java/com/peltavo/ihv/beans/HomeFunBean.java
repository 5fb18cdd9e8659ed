/*
 * Plain holder pairing a display text with an int id.
 */
package com.peltavo.ihv.beans;

public class HomeFunBean 
{
	public String text;
	public int id;
}
