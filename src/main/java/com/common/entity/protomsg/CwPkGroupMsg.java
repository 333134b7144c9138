/*
 * Message type 44 holding group entries of id and praise_count. encodeTo writes nothing, so only
 * decoding fills the fields, and userInfoLength starts at 7.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

import java.util.List;

public class CwPkGroupMsg extends ProtoMsgBase {
	public boolean available;
	public int userInfoLength = 7;
	public List<Data> groups;

	@Override
	protected void encodeTo(JsonObject content) {

	}

	@Override
	public int getMsgType() {
		return 44;
	}

	public static class Data {
		public int id;
		public int praise_count;
	}
}
