/*
 * A login response holding a token and a Data owner profile with its rooms list. The fixed
 * serialVersionUID values keep stored forms readable across compatible field edits.
 */
package com.peltavo.ihv.http.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * BaseResJson is not Serializable, so Java serialization writes only fields declared from this
 * class down. status and message come back as 0 and null.
 */
public class LoginJson extends BaseResJson implements Serializable{
	private static final long serialVersionUID = 1L;
	public String token;
	public Data data;
	
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public String ownerId;
		public String ownerName;
		public String ownerHeadImg;
		public String ownerNickName;
		
		public List<Rooms> rooms;
		public String ownerIdentity;
		
		
		/**
		 * Prints only the four owner fields; rooms and ownerIdentity are left out.
		 */
		public String toString(){
			return "Data{ownerId = "+ownerId + "  ownerName="+ ownerName + " ownerHeadImg="+ownerHeadImg + "  ownerNickName="+ ownerNickName + "}";
		}
	}
	
	public class Rooms implements Serializable{
		private static final long serialVersionUID = 1L;
		public String defaultMark;
		
		public String roomNo;

        public String roomId;

        public String buildId;

        public String buildName;

        public String communityId;

        public String communityName;
	}

}
