/*
 * Holds the callbacks that parseData calls. Each one defaults to a no-op, and onFailedOrError
 * returns false by default, meaning the result was not handled.
 */
package com.velnovio.data_module

class ResultBuilder<T> {
    var value: T? = null
    var onSuccess: (T?) -> Unit = {}
    var onFailedOrError: (code: Int?, msg: String?, throwable: Throwable?) -> Boolean = { _,_,_ ->
        false
    }
    var onFailed: (code: Int?, msg: String?) -> Unit = { _,_ -> }
    var onError: (throwable: Throwable) -> Unit = {}
    var onComplete: () -> Unit = {}
}
