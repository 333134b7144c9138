/*
 * Message type 21 with one dice number, written by encodeTo and read back in onRawJson through
 * setNumber.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwRollDiceMsg extends ProtoMsgBase {
	private int number;

	  public int getNumber() {
		  return number;
	  }

	@Override
	protected void encodeTo(JsonObject content) {
		content.addProperty("number", number);
	}

	@Override
	protected void onRawJson(JsonObject content) {
	  // number is required; without it get returns null and getAsInt throws NullPointerException.
	  setNumber(content.get("number").getAsInt());
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	public int getMsgType() {
		return 21;
	}

}
