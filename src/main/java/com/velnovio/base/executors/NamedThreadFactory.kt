/*
 * Creates threads that take the name and daemon flag given at construction. Every thread from one
 * factory gets the same name, with no index appended.
 */
package com.velnovio.base.executors

import java.util.concurrent.ThreadFactory

/**
 * 使threadFactory能对Thread进行有意味的命名管理
 */
class NamedThreadFactory : ThreadFactory {
    private val daemon: Boolean
    private val name: String

    constructor(name: String, daemon: Boolean) {
        this.daemon = daemon
        this.name = name
    }

    override fun newThread(runnable: Runnable): Thread {
        val result = Thread(runnable, name)
        result.isDaemon = daemon
        return result
    }
}
