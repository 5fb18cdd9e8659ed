/*
 * One attachment entry: subject, creator, publish time, department, file name and file path.
 */
package com.peltavo.ihv.http.jsonentity;

public class DisclosureAttachJson {
	public String msgSubject;
	public String creator;
	public String pubTime;
	public String dept;
	public String fileName;
	public String filePath;
}
