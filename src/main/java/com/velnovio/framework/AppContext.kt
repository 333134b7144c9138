/*
 * Holds a Context that ContextProvider stores from its onCreate; it is null until then.
 */
package com.velnovio.framework

import android.content.Context

object AppContext {

    private var application: Context? = null

    fun getApplication(): Context? {
        return application
    }

    internal fun setApplication(context: Context) {
        application = context
    }
}
