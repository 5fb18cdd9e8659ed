/*
 * Plain holder for a goods item's url, name and price, all stored as strings.
 */
package com.peltavo.ihv.beans;

public class GoodsBean 
{
	public String url;
	public String name;
	public String price;
}
