/*
 * Holds access_token, with expires_in as an int that defaults to 0 if unset.
 */
package com.peltavo.ihv.http.jsonentity;

public class WXTokenJson {

    public String access_token;
    public int expires_in;

}
