/*
 * A company list response. Data is static nested, so rows need no enclosing HomeDecorationJson,
 * unlike the inner Data classes elsewhere here.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class HomeDecorationJson extends BaseResJson {
	public List<Data>  data;
	public static class Data{
		public String id;
		public String logoUrl;
		public String logoPath;
		public String name;
		public String summary;
		public String telephone;
		public String checker;
		public String editorId;
		public String consultor;
		public String editorName;


	}
}
