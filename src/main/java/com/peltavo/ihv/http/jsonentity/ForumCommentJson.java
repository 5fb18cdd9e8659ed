/*
 * A comment list response. Each Data row ties a reply to its topic, and the replyTo fields name
 * the reply and user it answers.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class ForumCommentJson extends BaseResJson {
	public List<Data> data;

	public class Data {
		public String replyContent;
		public String replyId;
		public String replyTime;
		public String replyToId;
		public String replyToUserId;
		public String replyToUserNickname;
		public String replyUserId;
		public String replyUserNickname;
		public String topicId;
	}
}
