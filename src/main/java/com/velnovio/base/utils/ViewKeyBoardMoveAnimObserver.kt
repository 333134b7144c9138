/*
 * Cancels animator, if one was assigned, when the observed owner is destroyed, so it stops
 * updating after that.
 */
package com.velnovio.base.utils

import android.animation.ValueAnimator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ViewKeyBoardMoveAnimObserver : DefaultLifecycleObserver {

    var animator: ValueAnimator? = null

    override fun onDestroy(owner: LifecycleOwner) {
        animator?.cancel()
    }
}
