package com.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Shared Gson entry points: parsing text into a JsonObject and mapping JSON onto classes.
 */
public class GsonHelper {

    /**
     * One instance is shared, since Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static JsonObject parseJsonObject(String json) {
        // Throws if the text is not JSON or its top level is not an object, for example "[1]".
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static <T> T fromJson(JsonElement json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
