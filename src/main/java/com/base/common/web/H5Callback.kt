package com.base.common.web

/**
 * Answers a page's request: code 0 for done, -1 for failure, with the message to show.
 */
interface H5Callback {
    /**
     * DownloadImageUrlHandler calls it once per file, so one request may get several answers.
     */
    fun onCallH5(code: Int, message: String)
}
