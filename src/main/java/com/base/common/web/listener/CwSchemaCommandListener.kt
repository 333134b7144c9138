package com.base.common.web.listener

/**
 * Gets the xbj_cw_cmd:// URLs the page requests.
 */
interface CwSchemaCommandListener {
    /**
     * SpecialUrlChecker returns false for these URLs, as their scheme is not in its list.
     */
    fun onCommand(url: String)
}
