/*
 * Default subclass of the message router that acts on three commands and leaves the rest as empty
 * hooks. Command 1 opens an H5 page through ARouter, command 4 passes a count to the hosting
 * Activity, and command 9 with type 1 hands the whole message to a JsCallHandler resolved from
 * Services. Exceptions thrown by these methods rise to the router's catch and are dropped there.
 */
package com.base.common.web.listener.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.web.listener.PositionListener
import com.base.common.extensions.startActivityById
import com.base.utils.GsonHelper
import com.velnovio.data_module.enitiy.JSCommandPageFinishData
import com.velnovio.proxy.Services
import com.velnovio.proxy.web.JsCallHandler
import org.json.JSONException
import org.json.JSONObject

open class DefaultMsgListener : BaseOnMsgListener() {

    /**
     * Empty overrides here and below make their commands no-ops; the class is open so that a
     * subclass can override any of them.
     */
    override fun handleCmdMinusOne(context: Context?, jsonObject: JSONObject) {
    }

    @Throws(JSONException::class)
    override fun openH5Page(context: Context?, jsonObject: JSONObject) {
        val url = jsonObject.getString("url")
        // getString turns a numeric 1 into "1", so {"showNav":1} and {"showNav":"1"} both show the
        // title bar. If the key is absent, the title bar is hidden.
        val showNav = if (jsonObject.has("showNav")) jsonObject.getString("showNav") else "0"
        val bcNavTitle = if (jsonObject.has("bcNavTitle")) jsonObject.getString("bcNavTitle") else ""
        val bundle = Bundle()
        // These are the same keys that BaseWebViewFragment.initViews reads back: url,
        // show_title_container_view and title.
        bundle.putString("url", url)
        bundle.putBoolean("show_title_container_view", showNav == "1")
        bundle.putString("title", bcNavTitle)
        // With a null context no page opens and no error is raised.
        context?.let {
            ARouter.getInstance().startActivityById(it, "/pxx/h5page", bundle)
        }
    }

    override fun onPageFinish(context: Context?, jsonObject: JSONObject) {
        val opt = jsonObject.opt("data")
        val parseData = GsonHelper.fromJson(opt.toString(), JSCommandPageFinishData::class.java)
        val (pageKey) = parseData
        parseData.pageKey
    }

    override fun handleCmd2(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleCmd3(context: Context?, jsonObject: JSONObject) {

    }

    @Throws(JSONException::class)
    override fun updateCount(context: Context?, jsonObject: JSONObject) {
        if (context == null) return
        // A context that is not an Activity throws ClassCastException here, which the router's
        // catch absorbs.
        val activity = context as Activity
        if (activity is PositionListener) {
            // count is required only when the Activity implements PositionListener; otherwise the
            // message is ignored.
            val count = jsonObject.getInt("count")
            activity.onSelected(count)
        }

    }

    override fun handleType1(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleType2(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleType3(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleType4(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleCmd6(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleDefault(context: Context?, jsonObject: JSONObject) {

    }

    @Throws(JSONException::class)
    override fun openWebProxy(context: Context?, jsonObject: JSONObject) {
        // The router dispatches on type only for command 4, so command 9 reads it here. A missing
        // type counts as 0, and then nothing happens.
        val type = if (jsonObject.has("type")) jsonObject.getInt("type") else 0
        if (type == 1) {
            val jsCallHandler = Services.resolve(JsCallHandler::class.java)
            jsCallHandler.handleJsCall(context, jsonObject)
        }

    }

    override fun handleCmd10(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleCmd11(context: Context?, jsonObject: JSONObject) {

    }

}
