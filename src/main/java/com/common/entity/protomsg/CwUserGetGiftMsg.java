/*
 * Message type 13 naming a user by uid and user_name, with an item_url; null strings are written
 * as JSON null.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwUserGetGiftMsg extends ProtoMsgBase {
	public int uid;
	public String user_name;
	public String item_url;

	@Override
	protected void encodeTo(JsonObject content) {
		content.addProperty("uid", uid);
		content.addProperty("user_name", user_name);
		content.addProperty("item_url", item_url);
	}

	@Override
	public int getMsgType() {
		return 13;
	}
}
