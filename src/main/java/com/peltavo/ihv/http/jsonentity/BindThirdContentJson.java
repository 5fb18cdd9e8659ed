/*
 * A list of storied-build entries, each pointing to its parent community through belongCommId.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class BindThirdContentJson extends BaseResJson{
	public List<Data> data;
	public class Data{
		public String storiedBuildId;
		public String storiedBuildName;
		public String belongCommId;
		public String remark;
	}
	
}
