package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * Base for all messages. encodeTo writes only the body that goes under "data". onRawJson runs
 * after Gson decoding to fix up fields that plain mapping cannot handle.
 */
abstract public class ProtoMsgBase {
  abstract protected void encodeTo(JsonObject content);
  protected void onRawJson(JsonObject content) {}
  public abstract int getMsgType();

  /**
   * Returns null rather than throwing when this message is not an instance of cls.
   */
  public <T> T toSubType(Class<T> cls) {
    if (cls.isInstance(this)) {
      return (T) this;
    }

    return null;
  }
}
