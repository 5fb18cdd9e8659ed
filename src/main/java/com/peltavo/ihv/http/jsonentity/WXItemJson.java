/*
 * A top-level holder for a list of WXItem media entries.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;


public class WXItemJson {

    public List<WXItem> item;

}
