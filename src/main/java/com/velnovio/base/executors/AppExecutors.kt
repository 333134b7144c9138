/*
 * Builds one process-wide IO thread pool and wraps it into AppRxSchedulers together with RxJava's
 * single, computation and Android main-thread schedulers. It then converts each of those
 * schedulers into a coroutine dispatcher held in AppCoroutineDispatchers. The property order is
 * required, because object properties initialize from top to bottom.
 */
package com.velnovio.base.executors

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.asCoroutineDispatcher

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object AppExecutors {
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    /**
     * On an 8-core device this runs 8 non-daemon threads, all with the same name. Further tasks
     * wait in the unbounded queue, because threads beyond the core count, up to 16, start only
     * when the queue is full.
     */
    val ioExecutor = ThreadPoolExecutor(
        cpuCount,
        cpuCount * 2,
        60,
        TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(),
        createThreadFactory("Acme IO Dispatcher", false)
    )


    fun createThreadFactory(name: String, daemon: Boolean): ThreadFactory {
        return NamedThreadFactory(name, daemon)
    }

    private val rxSchedulers = AppRxSchedulers(
        db = Schedulers.single(),
        bg = Schedulers.computation(),
        io = Schedulers.from(ioExecutor),
        main = AndroidSchedulers.mainThread()
    )

    private val coroutineDispatchers = AppCoroutineDispatchers(
        db = rxSchedulers.db.asCoroutineDispatcher(),
        bg = rxSchedulers.bg.asCoroutineDispatcher(),
        io = rxSchedulers.io.asCoroutineDispatcher(),
        main = rxSchedulers.main.asCoroutineDispatcher()
    )

    fun getCoroutineDispatchers(): AppCoroutineDispatchers {
        return coroutineDispatchers
    }
}
