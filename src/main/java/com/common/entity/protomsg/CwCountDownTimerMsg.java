package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * Message type 24. No field of it is read or written here, so its body is empty.
 */
public class CwCountDownTimerMsg extends ProtoMsgBase {

	@Override
	protected void encodeTo(JsonObject content) {

	}

	/**
	 * Returns 24 for every instance; no field affects it.
	 */
	@Override
	public int getMsgType() {
		return 24;
	}
}
