/*
 * Cancels the assigned job when the observed owner stops. job must be set before then, since
 * reading an unset lateinit throws.
 */
package com.velnovio.base.executors

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.Job

class BindLifeCycleOnStopObserver : DefaultLifecycleObserver {
    lateinit var job: Job

    override fun onStop(owner: LifecycleOwner) {
        job.cancel()
    }
}
