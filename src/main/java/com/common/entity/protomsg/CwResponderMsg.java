/*
 * Message type 22 carrying uid and student. encodeTo writes both, and onRawJson reads them back
 * through the setters; CwResponderStopMsg reuses all of it under type 23.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CwResponderMsg extends ProtoMsgBase {
	private int	 uid;
	private int student;

	  public int getStudent() {
		  return student;
	  }

	  public int getUid() {
		  return uid;
	  }

	@Override
	protected void encodeTo(JsonObject content) {
		content.addProperty("uid", uid);
		content.addProperty("student", student);
	}

	@Override
	protected void onRawJson(JsonObject content) {
	  // uid is required: a missing key makes get return null and getAsInt throw. A missing student
	  // keeps its current value.
	  int uid = content.get("uid").getAsInt();
	  JsonElement student = content.get("student");
	  if (null != student) {
		  setStudent(student.getAsInt());
	  }
	  setUid(uid);
	}

	public void setStudent(int student) {
		this.student = student;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public int getMsgType() {
		return 22;
	}

}
