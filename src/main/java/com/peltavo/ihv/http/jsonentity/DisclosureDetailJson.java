/*
 * Holds only the attachment list; it has no status or message fields.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class DisclosureDetailJson {
	public List<DisclosureAttachJson> attach;
}
