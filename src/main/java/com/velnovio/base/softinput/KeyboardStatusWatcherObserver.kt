/*
 * Empties mKeyBoardObservers when the observed lifecycle owner is destroyed, removing all of its
 * entries.
 */
package com.velnovio.base.softinput

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class KeyboardStatusWatcherObserver : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        mKeyBoardObservers.clear()
    }
}
