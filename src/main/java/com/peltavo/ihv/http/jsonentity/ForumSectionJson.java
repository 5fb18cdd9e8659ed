/*
 * A section list response that also carries a token beside status and message.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class ForumSectionJson extends BaseResJson {
	public String token;
	public List<Data> data;

	public class Data {
		public String sectionId;
		public String sectionName;
	}
}
