package com.base.common.web.listener

/**
 * Gets the xbj_ppt:// URLs the page requests.
 */
interface PptSchemaListener {
    fun onPpt(url: String)
}
