package com.base.common.web.factory

/**
 * A handler made by DownloadHandlerFactory; create() starts its work.
 */
interface Creator {
    /**
     * PermissionDownloadHandler checks storage permission here before any download starts.
     */
    fun create()
}
