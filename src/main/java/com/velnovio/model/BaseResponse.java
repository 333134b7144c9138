/*
 * Holds one server reply: an error code, a message, and the body kept both as raw text and as a
 * parsed JSONObject. setJsonData fills both forms from a single string.
 */
package com.velnovio.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Until;
import com.velnovio.proxy.Services;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class BaseResponse {
    //错误码
    private int code = -1;
    private String msg;
    /**
     * Gson skips this field only when the Gson instance is built with a version of 999.0 or
     * higher.
     */
    @Until(999.0)
    private JSONObject jsonData;
    private String json;

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return jsonData;
    }

    public String getJson() {
        return json;
    }


    public String getMsg() {
        return msg;
    }


    /**
     * jsonData is null until setData or a successful setJsonData sets it. Calling this before then
     * throws a NullPointerException.
     */
    public String getString(String key) throws JSONException {
        return jsonData.getString(key);
    }

    public void setCode(int code) {
        this.code = code;
    }


    public void setData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }


    /**
     * The raw text is stored before parsing, so getJson still returns it when parsing fails. On
     * failure jsonData keeps its previous value, and a StatsLogger must be registered to take the
     * error report.
     */
    public void setJsonData(String jsonData) {
        this.json = jsonData;
        try {
            this.jsonData = new JSONObject(jsonData);
        } catch (JSONException e) {
            Services.getStatsLogger().recordError("PxxResponseConverter", json);
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
