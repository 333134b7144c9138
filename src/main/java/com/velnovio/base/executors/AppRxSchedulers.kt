/*
 * Bundles four RxJava schedulers, named db, bg, io and main, as one value.
 */
package com.velnovio.base.executors

import io.reactivex.Scheduler

data class AppRxSchedulers(
    val db: Scheduler,
    val bg: Scheduler,
    val io: Scheduler,
    val main: Scheduler
)
