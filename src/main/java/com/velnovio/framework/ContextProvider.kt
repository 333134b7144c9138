/*
 * Serves no data: the provider exists so that its onCreate can store its Context in AppContext,
 * while every query, insert, update, delete and type lookup returns null or zero.
 */
package com.velnovio.framework

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * 自动初始化Context
 */
class ContextProvider : ContentProvider() {
    /**
     * The !! throws if no Context is attached; returning true reports the provider as loaded.
     */
    override fun onCreate(): Boolean {
        AppContext.setApplication(context!!)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
