/*
 * Message type 11 with no fields; encodeTo leaves data empty and decoding sets nothing.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwRankListMsg extends ProtoMsgBase {

	@Override
	protected void encodeTo(JsonObject content) {

	}

	@Override
	public int getMsgType() {
		return 11;
	}

}
