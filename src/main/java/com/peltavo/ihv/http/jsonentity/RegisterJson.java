/*
 * A registration response holding a token and a Data owner record with its rooms. Each Rooms entry
 * names its community, build and area by id and name.
 */
package com.peltavo.ihv.http.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * Because BaseResJson is not Serializable, only fields from this class down are written by Java
 * serialization. status and message come back as defaults.
 */
public class RegisterJson extends BaseResJson implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String token;
	public Data data;
	
	public class Data implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String ownerId;

		public String ownerName;
		
		public List<Rooms> rooms;
		
		public int ownerIdentity;
		
		/**
		 * Prints ownerIdentity, ownerId and ownerName; the rooms list is left out.
		 */
		public String toString(){
			return "Data{ownerIdentity = "+ ownerIdentity + "  ownerId="+ ownerId + " ownerName="+ ownerName + "}";
		}
		
	}
	
	public class Rooms implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public String roomNo;
		
		public String roomId;

		public String allAreaName;

        public String buildName;

		public String communityId;

		public String communityName;
		
		public String allAreaId;

		public String buildId;
	}
}
