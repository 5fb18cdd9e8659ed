/*
 * Plain holder for a decoration picture entry with title, URLs, size, price and image count.
 */
package com.peltavo.ihv.beans;

public class HomeDecoPicBean {
    public String title;
    public int size;
    public String urls;
    public String imgUrl;
    public int price;
    public String des;

    public int imgCount;
}
