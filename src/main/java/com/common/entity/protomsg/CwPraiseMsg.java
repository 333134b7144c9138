/*
 * Sends a single uid as message type 7; the codec's static table registers no decoder for 7.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * Represents a classroom praise information.
 */
@Deprecated
public class CwPraiseMsg extends ProtoMsgBase {
	public int uid = 0;

	@Override
	protected void encodeTo(JsonObject content) {
		content.addProperty("uid", uid);
	}

	@Override
	public int getMsgType() {
		return 7;
	}

}
