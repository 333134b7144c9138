package com.velnovio.framework.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * ViewModel with its own coroutine scope: [launch] runs the block off the main thread, and the
 * scope is cancelled when the ViewModel is cleared.
 */
open class BaseViewModel : ViewModel() {

    /**
     * SupervisorJob keeps one failed block from cancelling the others; the IO dispatcher keeps
     * blocks off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(block = block)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels all running blocks; launch after this starts nothing.
        scope.cancel()
    }
}
