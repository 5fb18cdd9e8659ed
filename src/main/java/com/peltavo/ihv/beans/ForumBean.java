/*
 * Serializable public-field holder for a forum post; it keeps the string isDel flag alongside a
 * boolean isDelFlag.
 */
package com.peltavo.ihv.beans;

import java.io.Serializable;

public class ForumBean implements Serializable{
    public String time;
    public String header;
    public String title;
    public String content;
    public String[] imgs;
    public int comment;
    public int follow;
    public String id;
    public String isTOp;
    public String isElite;
    public String isDel;
    public boolean isDelFlag;
    public String nickName;
    public String mappingUserId;
    public String userHeadImg;
    public int topicZanTimes;
}
