/*
 * A topic list response whose Data rows declare the same fields as ExerciseListJson.Data. They are
 * declared separately, so the two row types cannot be swapped and an edit to one does not reach
 * the other.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class ForumListJson extends BaseResJson {
	public List<Data> data;

	public class Data {
		public String imgUrl;
		public String mappingUserId;
		public String ownerHeadImg;
		public int topicCommentTimes;
		public String topicContent;
		public String topicDelMark;
		public String topicElite;
		public String topicId;
		public String topicPostMark;
		public long topicPostTime;
		public String topicTitle;
		public String topicTop;
		public int topicViewTimes;
		public int topicZanTimes;
		public String userNickname;
	}
}
