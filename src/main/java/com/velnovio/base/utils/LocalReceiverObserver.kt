/*
 * Unregisters receiver from the local broadcast manager when the observed owner is destroyed. The
 * activity field only supplies the application context that picks the manager instance.
 */
package com.velnovio.base.utils

import android.content.BroadcastReceiver
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LocalReceiverObserver : LifecycleEventObserver {
    lateinit var receiver: BroadcastReceiver
    var activity: ComponentActivity? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // A null activity skips unregistering. Otherwise receiver must already be assigned, or
            // reading the lateinit throws.
            activity?.applicationContext?.also {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            }
        }
    }
}
