/*
 * A list of news items, plus create and update times held as int values.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;


public class WXContent {

    public List<WXNewsItem> news_item;
    public int create_time;
    public int update_time;

}
