/*
 * One media entry: its media_id string and the WXContent it holds.
 */
package com.peltavo.ihv.http.jsonentity;


public class WXItem {


    public WXContent content;
    public String media_id;

}
