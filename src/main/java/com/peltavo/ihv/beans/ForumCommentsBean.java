/*
 * Plain holder for one forum reply; replyTime is a long, while the ids and nicknames of both users
 * are strings.
 */
package com.peltavo.ihv.beans;

public class ForumCommentsBean {
    public String topicId;
    public String replyUserId;
    public String replyContent;
    public String replyId;
    public long replyTime;
    public String replyUserNickname;
    public String replyToUserId;

    public String replyToUserNickname;


}
