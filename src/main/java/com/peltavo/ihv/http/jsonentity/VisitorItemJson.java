/*
 * One visitor record linking the visitor, room, owner and manager by id and name. visitTime is a
 * long, while the ids are strings.
 */
package com.peltavo.ihv.http.jsonentity;

public class VisitorItemJson {
	public String visitorNumber;
	public String roomId;
	public String roomAddress;
	public String ownerName;
	public String ownerPhone;
	public String ownerId;
	public String managerId;
	public String managerName;
	public String id;
	public long visitTime;
}
