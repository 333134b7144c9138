/*
 * Shows toasts with the Context held by AppContext, so callers need none of their own; positioned
 * toasts go through the page navigator service, and centered toasts are short ones built on that.
 */
package com.velnovio.framework.ktx

import android.view.Gravity
import android.widget.Toast
import com.velnovio.framework.AppContext
import com.velnovio.proxy.Services

fun showToast(content: String, duration: Int) {
    Toast.makeText(AppContext.getApplication(), content, duration).show()
}

fun showToastAt(content: String, duration: Int, gravity: Int) {
    Services.getPageNavigator().showToastAt(AppContext.getApplication(), content, duration, gravity)
}

fun showCenterToast(content: String) {
    showToastAt(content, Toast.LENGTH_SHORT, Gravity.CENTER)
}
