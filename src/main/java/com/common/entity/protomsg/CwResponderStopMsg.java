/*
 * Same uid and student payload and decoding as CwResponderMsg, sent and registered as type 23.
 */
package com.common.entity.protomsg;

public class CwResponderStopMsg extends CwResponderMsg {
	@Override
	public int getMsgType() {
		return 23;
	}

}
