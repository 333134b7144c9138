/*
 * Cancels the assigned job when the observed owner is destroyed. job must be set before then,
 * since reading an unset lateinit throws.
 */
package com.velnovio.base.executors

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.Job

class BindLifeCircleObserver : DefaultLifecycleObserver {
    lateinit var job: Job

    override fun onDestroy(owner: LifecycleOwner) {
        job.cancel()
    }
}
