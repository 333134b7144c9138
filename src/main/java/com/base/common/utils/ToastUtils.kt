/*
 * Shows toasts with a custom layout, keeping only one on screen at a time. Every public call ends
 * in postToast, which moves to the main thread. There showToast inflates the layout, applies
 * gravity and offsets, and cancels the previous toast before showing the new one.
 */
package com.base.common.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.base.common.R
import com.velnovio.utils.ThreadUtils

object ToastUtils {
    /**
     * The toast shown last, kept so the next one can cancel it. It is read and written only inside
     * main-thread runnables.
     */
    private var lastToast : Toast? = null

    private fun showToast(context:Context?, duration : Int, content:String?,gravity: Int, xOffset: Int, yOffset: Int){
        context?.let {
            // The empty text is never shown, because the view is replaced by the inflated layout.
            // Its first child must be a TextView, or the cast throws.
            val toast = Toast.makeText(it.applicationContext,"",duration)
            val view = View.inflate(it.applicationContext, R.layout.layout_toast,null) as FrameLayout
            val textView = view.getChildAt(0) as TextView
            textView.text = content
            toast.view = view
            toast.duration = duration
            toast.setGravity(gravity, xOffset, yOffset)
            lastToast?.cancel()
            lastToast = toast
            lastToast?.show()
        }
    }

    fun postToast(context:Context?, content:String?,gravity: Int, duration : Int, xOffset: Int, yOffset: Int){
        ThreadUtils.runOnMainThread(Runnable {
            context?.let {
                showToast(context, duration, content,gravity, xOffset, yOffset)
            }
        })
    }

    /**
     * Passes zero offsets, unlike showToastPosition's default yOffset of 100.
     */
    fun showToastDefault(context:Context?, content:String?, duration : Int, gravity: Int){
        showToastPosition(context, content, duration, gravity, 0, 0)
    }

    fun showToastPosition(context:Context?, content:String?, duration : Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM, xOffset: Int = 0, yOffset: Int = 100){
        postToast(context, content, gravity, duration, xOffset, yOffset)
    }

}
