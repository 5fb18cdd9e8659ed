/*
 * Plain holder pairing a phone number string with an int imageRes value.
 */
package com.peltavo.ihv.beans;

public class PhoneNum
{
	public String phoneNum;
	public int imageRes;
}
