/*
 * Message type 10 carrying an on/off flag and a duration in seconds, both written by encodeTo;
 * decoding relies on field filling alone.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwRotateStageState extends ProtoMsgBase {
	public boolean is_on;
	public int time_in_seconds;

	@Override
	protected void encodeTo(JsonObject content) {
		content.addProperty("is_on", is_on);
		content.addProperty("time_in_seconds", time_in_seconds);
	}

	@Override
	public int getMsgType() {
		return 10;
	}

}
