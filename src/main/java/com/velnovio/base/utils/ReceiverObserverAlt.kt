/*
 * Does the same as ReceiverObserver, with its fields declared in the other order. On ON_DESTROY it
 * unregisters receiver from activity, and does nothing while activity is null.
 */
package com.velnovio.base.utils

import android.content.BroadcastReceiver
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ReceiverObserverAlt : LifecycleEventObserver {
    var activity: ComponentActivity? = null
    lateinit var receiver: BroadcastReceiver

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            activity?.unregisterReceiver(receiver)
        }
    }
}
