/*
 * Calls onDestroyed on an owner that implements DestroyCallback, then stops observing it. This
 * happens on onDestroy, or earlier in onPause when an Activity is finishing.
 */
package com.velnovio.base.observers

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

class DestroyComponentObserver : DefaultLifecycleObserver {
    interface DestroyCallback {
        fun onDestroyed()
    }

    private val destroyed = AtomicBoolean(false)

    private fun handleDestroy(owner: LifecycleOwner) {
        // A finishing Activity gets both onPause and onDestroy, so this flag keeps the second call
        // from running the callback again.
        if (destroyed.get()) return
        destroyed.set(true)

        if (owner is DestroyCallback) {
            owner.onDestroyed()
        }

        owner.lifecycle?.removeObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        handleDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        if (owner is Activity && owner.isFinishing) {
            handleDestroy(owner)
        }
    }
}
