/*
 * A topic list response. In each Data row the view, comment and zan counts are ints and
 * topicPostTime is a long. Marks such as topicTop, topicElite and topicDelMark stay strings.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class ExerciseListJson extends BaseResJson {
	public List<Data> data;

	public class Data {
		public String imgUrl;
		public String mappingUserId;
		public String userNickname;
		public String ownerHeadImg;
		public int topicCommentTimes;
		public String topicContent;
		public String topicDelMark;
		public String topicElite;
		public String topicId;
		public String topicPostMark;
		/**
		 * A long holds values beyond the int range without overflow.
		 */
		public long topicPostTime;
		public String topicTitle;
		public String topicTop;
		public int topicViewTimes;
		public int topicZanTimes;
	}
}
