/*
 * Message type 43 carrying a uid and an int state; onRawJson is overridden empty, so decoding
 * relies on field filling alone.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwUserStateMsg extends ProtoMsgBase {
	public int uid;
	public int state;

	@Override
	protected void encodeTo(JsonObject content) {
		content.addProperty("uid", uid);
		content.addProperty("state", state);
	}

	@Override
	protected void onRawJson(JsonObject content) {

	}

	@Override
	public int getMsgType() {
		return 43;
	}
}
