/*
 * Message type 9 with one entry per user camera; encodeTo turns the data array into a JSON array
 * under "data", one object per element.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CwUserCameraState extends ProtoMsgBase {
    public Data[] data;

    @Override
    protected void encodeTo(JsonObject content) {
        JsonArray jsonArray = new JsonArray();
        // data must be set before encoding or data.length throws; an empty array is written as [].
        for (int i = 0; i < data.length; i++) {
            Data item = data[i];
            JsonObject itemObject = new JsonObject();
            // state and index are not written; only uid, x, y, position, width and height go out.
            itemObject.addProperty("uid", item.uid);
            itemObject.addProperty("x", item.x);
            itemObject.addProperty("y", item.y);
            itemObject.addProperty("position", item.position);
            itemObject.addProperty("width", item.width);
            itemObject.addProperty("height", item.height);
            jsonArray.add(itemObject);
        }
        content.add("data", jsonArray);
    }

    public static class Data {
        public int uid;
        public int state;
        public int x;
        public int y;
        public int index;
        public int position;
        public int width;
        public int height;
    }

    @Override
    public int getMsgType() {
        return 9;
    }
}
