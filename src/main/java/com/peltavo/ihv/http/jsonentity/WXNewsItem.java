/*
 * One news article entry. All nine fields are strings, so any flag such as show_cover_pic must be
 * parsed by callers.
 */
package com.peltavo.ihv.http.jsonentity;


public class WXNewsItem {


    public String title;
    public String thumb_media_id;
    public String show_cover_pic;
    public String author;
    public String digest;
    public String content;
    public String url;
    public String content_source_url;
    public String thumb_url;

}
