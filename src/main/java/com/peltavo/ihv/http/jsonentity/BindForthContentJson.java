/*
 * A list of room entries, each tied to a parent through belongSbId.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class BindForthContentJson extends BaseResJson{
	public List<Data> data ;
	public class Data{
		public String roomId;
		public String roomNo;
		public String belongSbId;
	}

}
