/*
 * Stores a creation lambda, a reset lambda and a SimplePool that keeps at most 50 objects.
 */
package com.base.utils

import androidx.core.util.Pools.SimplePool

/**
 * 不支持多线程并发
 */
internal class ObjectPool<T>(instance: () -> T, reset: (T) -> Unit) {
    private var factory: () -> T = instance
    private var resetter: (T) -> Unit = reset
    private var pool = SimplePool<T>(50)
}
