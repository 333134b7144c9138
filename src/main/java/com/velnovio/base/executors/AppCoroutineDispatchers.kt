/*
 * Groups four coroutine dispatchers as private properties. Only the main one can be read, through
 * getMainDispatcher.
 */
package com.velnovio.base.executors

import kotlinx.coroutines.CoroutineDispatcher

data class AppCoroutineDispatchers(
    private val db: CoroutineDispatcher,
    private val bg: CoroutineDispatcher,
    private val io: CoroutineDispatcher,
    private val main: CoroutineDispatcher
) {
    fun getMainDispatcher(): CoroutineDispatcher {
        return main
    }
}
