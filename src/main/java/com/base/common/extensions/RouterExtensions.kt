/*
 * Picks a fragment host route from the context type and opens it through ARouter, passing the
 * fragment id and its argument bundle as extras.
 */
package com.base.common.extensions

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.activity.PadMarker

/**
 * Pad-style contexts are routed to the HD fragment host activity.
 */
fun ARouter.getPath(context: Context?) : String {
    return if (context is PadMarker) {
        "/pxx_c/activity/FgtActivityForHD"
    } else {
        "/pxx_c/activity/FgtActivity"
    }
}

/**
 * The receiver is not used; the route comes from the context, and the ARouter singleton builds and
 * navigates it.
 */
fun ARouter.startActivityById(context: Context,fragmentId:String,bundle: Bundle){
    ARouter.getInstance().build(getPath(context))
        .withString("fragmentId",fragmentId)
        .withBundle("arguments", bundle)
        .navigation()
}
