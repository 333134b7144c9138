/*
 * Converts protocol messages to and from a JSON envelope of the form
 * {"ver":1,"type":N,"to_uid":U,"data":{...}}. Encoding writes the envelope and has the message
 * fill "data" through its own encodeTo. Decoding checks the version and looks up the class
 * registered for "type" in a static table filled at class load. It then builds the object from
 * "data", checks its getMsgType against the table key, and passes the raw "data" to onRawJson.
 * encodeToParaise builds a praise envelope directly from a data list instead of from a message
 * object.
 */
package com.common.entity.protomsg;

import com.base.utils.GsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProtoMsgCodec {

	/**
	 * Both encoders write this as "ver", and decodeFrom rejects any other value.
	 */
	protected static final int PROTOCOL_VERSION = 1; // const, protocol version
	
	/**
	 * Being 0 and not negative, it is written as to_uid when passed as the target, whereas -1
	 * leaves to_uid out.
	 */
	public static final int UID_ALL_MEMBER = 0; // const, to all members in classroom
	
	/**
	 * Maps "type" to the class decodeFrom instantiates; because this is a HashMap put, a second
	 * registration of the same type replaces the first.
	 */
	private static Map<Integer, Class<? extends ProtoMsgBase>> decodeTable = new HashMap<>();
	
	static {
		// register decoder msg-type
		
		registerDecoderType(1, CwChatMsg.class);
		// Order of registration does not matter, but each number must match the getMsgType of its
		// class or decodeFrom throws whenever that type arrives.
		registerDecoderType(2, CwHandupMsg.class);
		registerDecoderType(14, KvPraiseMsg.class);

		registerDecoderType(4, CwPageMetaMsg.class);
		registerDecoderType(5, CwPageStateMsg.class);

		registerDecoderType(8, CwEchoMsg.class);
		registerDecoderType(6, CwGlobalStateMsg.class);
		registerDecoderType(9, CwUserCameraState.class);
		registerDecoderType(10, CwRotateStageState.class);
		registerDecoderType(11, CwRankListMsg.class);
		registerDecoderType(20, CwDestoryMsg.class);
		registerDecoderType(21, CwRollDiceMsg.class);
    registerDecoderType(24, CwCountDownTimerMsg.class);
    registerDecoderType(22, CwResponderMsg.class);
    registerDecoderType(23, CwResponderStopMsg.class);
		registerDecoderType(12, CwAnswerCardMsg.class);
		registerDecoderType(13, CwUserGetGiftMsg.class);
		registerDecoderType(30, CwPPTCtrlMsg.class);
		registerDecoderType(40, CwAnswerSheetUserMsg.class);
		registerDecoderType(41, CwAnswerSheetBoardMsg.class);
		registerDecoderType(42, CwAnswerSheetActionMsg.class);
		registerDecoderType(44, CwPkGroupMsg.class);
		registerDecoderType(45, CwDeviceAuthorStateMsg.class);
		registerDecoderType(43, CwUserStateMsg.class);
		registerDecoderType(46, CwPreOpenCamera.class);
		registerDecoderType(25, CwRandomPickerMsg.class);

	}
	
	
	/**
	 * Parses the string with GsonHelper and delegates to the JsonObject overload, so all of its
	 * checks and exceptions apply.
	 */
	public static ProtoMsgBase decodeFrom(String strContent) throws Exception {
		
		return decodeFrom(GsonHelper.parseJsonObject(strContent));
	
	}
	
	
	/**
	 * Passes -1, so the envelope has no to_uid.
	 */
	public static void encodeTo(ProtoMsgBase protoMsg, JsonObject content) {
		encodeTo(protoMsg, content, -1);
	}
	

	/**
	 * Nests the list two levels deep. For one item with uid 3, change 1 and total 5, the result is
	 * {"ver":1,"type":type,"data":{"data":[{"uid":3,"change_count":1,"total_count":5}]}}. An empty
	 * list gives an empty array, and a null list throws.
	 */
	public static void encodeToParaise(int type,JsonObject content,int to,ArrayList<KvPraiseMsg.Data> data){
		content.addProperty("ver", PROTOCOL_VERSION);
		content.addProperty("type",type);

		if (to >= 0) {
			content.addProperty("to_uid", to);
		}

		JsonObject detailJson = new JsonObject();
		JsonArray  myJsonArray = new JsonArray();

		for (KvPraiseMsg.Data item: data) {
			JsonObject data_content = new JsonObject();
			data_content.addProperty("uid",item.getUid());
			data_content.addProperty("change_count",item.getChange_count());
			data_content.addProperty("total_count",item.getTotal_count());
			myJsonArray.add(data_content);
		}
		detailJson.add("data",myJsonArray);
		content.add("data",detailJson);
	}

	/**
	 * Public, so further types can be added after the static block; a type must be registered
	 * before a message of that type is decoded.
	 */
	public static void registerDecoderType(int msgType, Class<? extends ProtoMsgBase> cls) {
		decodeTable.put(msgType, cls);
	}


	public static ProtoMsgBase decodeFrom(final JsonObject msgContent) throws Exception {
		// A missing "ver" or "type" makes get return null, and these calls throw
		// NullPointerException.
		int version = msgContent.get("ver").getAsInt();
		int msgType = msgContent.get("type").getAsInt();

		if (version != PROTOCOL_VERSION) {
			throw new Exception("unknown proto version: " + version);
		}
		
		// Types absent from the table are refused with an exception rather than skipped.
		Class<? extends ProtoMsgBase> msgClass = decodeTable.get(msgType);
		if (msgClass == null) {
			throw new Exception("msg type: " + msgType + " is not registered");
		}
		
		// "data" must be a JSON object; a missing key throws NullPointerException, and any other
		// JSON kind throws from getAsJsonObject.
		JsonObject jsonObj = msgContent.get("data").getAsJsonObject();
		
		// Fields are filled from "data" first. onRawJson runs last, so subclasses can read keys
		// the field pass does not handle and can rely on fields such as cw_cmd_type already being
		// set.
		ProtoMsgBase protoMsg = GsonHelper.fromJson(jsonObj, msgClass);
		// check message type
		if (protoMsg.getMsgType() != msgType) {
			// Catches a class registered under the wrong number, which would otherwise decode one
			// kind of message into another class.
			throw new Exception(String.format("class: %s registered as type: %d, but instance returns type: %d", 
					msgClass.getSimpleName(), msgType, protoMsg.getMsgType()));
		}
		
		protoMsg.onRawJson(jsonObj);
		return protoMsg;
	}
	
	
	/**
	 * A "to" below 0 omits to_uid; otherwise it is written, with 0 meaning UID_ALL_MEMBER.
	 */
	public static void encodeTo(ProtoMsgBase protoMsg, JsonObject content, int to) {
		content.addProperty("ver", PROTOCOL_VERSION);
		content.addProperty("type", protoMsg.getMsgType());
		
		if (to >= 0) {
			content.addProperty("to_uid", to);
		}
		
		// Each message writes its own fields into a fresh object, which becomes "data".
		JsonObject detailJson = new JsonObject();
		protoMsg.encodeTo(detailJson);
		content.add("data", detailJson);
	}
}
