/*
 * A list of community entries, each pointing to its parent build through belongBuildId, plus a
 * remark.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class BindSecondContentJson extends BaseResJson{
	public List<Data> data;
	public class Data{
		public String communityId;
		public String communityName;
		public String belongBuildId;
		public String remark;
	}

}
