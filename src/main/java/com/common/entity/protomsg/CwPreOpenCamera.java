/*
 * Message type 46 with no fields; the envelope's type alone carries the meaning, with an empty
 * data object.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwPreOpenCamera extends ProtoMsgBase {


	@Override
	protected void encodeTo(JsonObject content) {

	}

	@Override
	public int getMsgType() {
		return 46;
	}
}
