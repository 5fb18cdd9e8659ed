/*
 * A list of build entries, each with an id, a name and a remark.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class BindFirstContentJson extends BaseResJson {
	public List<Data> data;
	public class Data {
		public String buildId;
		public String buildName;
		public String remark;
	}

}
