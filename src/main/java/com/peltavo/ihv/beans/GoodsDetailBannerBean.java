/*
 * Plain holder for a banner article entry; createTime and updateTime are longs, and every other
 * field is a string.
 */
package com.peltavo.ihv.beans;

public class GoodsDetailBannerBean 
{	
	public String mediaId;
	public String title;
	public String digest;
	public String url;
	public String publish;
	public long createTime; 
	public long updateTime;
	public String thumbUrl;
}
