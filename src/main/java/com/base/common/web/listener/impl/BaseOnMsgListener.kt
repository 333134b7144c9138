/*
 * Parses each message from the JS bridge as JSON and routes it by its integer "cmd" field to one
 * abstract hook per command, which a subclass fills in. Command 4 first calls updateCount and
 * then, if a "type" field is present, dispatches again to one of four type hooks. Every hook gets
 * the same parsed object and the Context, which may be null. Any exception thrown while parsing or
 * inside a hook is caught and printed, so a bad message is dropped without reaching the caller.
 */
package com.base.common.web.listener.impl

import android.content.Context
import com.base.common.web.listener.JsMessageListener
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.velnovio.base.log.DebugLog
import org.json.JSONException
import org.json.JSONObject

abstract class BaseOnMsgListener : JsMessageListener {
    override fun onMessage(data: String?, function: CallBackFunction?, context: Context?) {
        try {
            DebugLog.info("BaseOnMsgListener", "js:onMsg:" + data)
            // Text that is not a JSON object throws here and lands in the catch below, so no hook
            // runs.
            val jsonObject = JSONObject(data)
            // getInt also accepts a numeric string such as "4". A missing or non-numeric cmd
            // throws, so such a message never reaches handleDefault.
            when (jsonObject.getInt("cmd")) {
                -1 -> handleCmdMinusOne(context, jsonObject)
                // Command 0 is accepted and ignored, unlike unlisted values such as 5 or 7, which
                // fall through to handleDefault.
                0 -> {}
                1 -> openH5Page(context, jsonObject)
                2 -> handleCmd2(context,jsonObject )
                3 -> handleCmd3(context, jsonObject)
                4 -> {
                    // updateCount runs before the type dispatch, so if it throws, the type hooks
                    // are skipped.
                    updateCount(context, jsonObject)
                    if (jsonObject.has("type")){
                        // The value must be an Int; for example {"cmd":4,"type":2} calls
                        // handleType2. A type outside 1 to 4 does nothing, and a non-Int value
                        // throws into the catch.
                        when (jsonObject.opt("type") as Int) {
                            1 -> handleType1(context, jsonObject)
                            2 -> handleType2(context, jsonObject)
                            3 -> handleType3(context, jsonObject)
                            4 -> handleType4(context, jsonObject)
                        }
                    }
                }
                6 -> handleCmd6(context, jsonObject)
                8 -> onPageFinish(context, jsonObject)
                9 -> openWebProxy(context, jsonObject)
                10 -> handleCmd10(context, jsonObject)
                11 -> handleCmd11(context, jsonObject)
                else -> handleDefault(context, jsonObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun handleCmdMinusOne(context: Context?, jsonObject: JSONObject)
    @Throws(JSONException::class)
    abstract fun openH5Page(context: Context?, jsonObject: JSONObject)
    abstract fun onPageFinish(context: Context?, jsonObject: JSONObject)
    abstract fun handleCmd2(context: Context?, jsonObject: JSONObject)
    abstract fun handleCmd3(context: Context?, jsonObject: JSONObject)
    @Throws(JSONException::class)
    abstract fun updateCount(context: Context?, jsonObject: JSONObject)
    abstract fun handleCmd6(context: Context?, jsonObject: JSONObject)
    abstract fun handleDefault(context: Context?, jsonObject: JSONObject)
    @Throws(JSONException::class)
    abstract fun openWebProxy(context: Context?, jsonObject: JSONObject)
    abstract fun handleCmd10(context: Context?, jsonObject: JSONObject)
    abstract fun handleCmd11(context: Context?, jsonObject: JSONObject)

    abstract fun handleType1(context: Context?, jsonObject: JSONObject)
    abstract fun handleType2(context: Context?, jsonObject: JSONObject)
    abstract fun handleType3(context: Context?, jsonObject: JSONObject)
    abstract fun handleType4(context: Context?, jsonObject: JSONObject)

}
