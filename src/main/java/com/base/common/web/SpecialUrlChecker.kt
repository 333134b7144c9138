package com.base.common.web

/**
 * Says whether a URL the page navigates to is one the WebView itself may load (web, file and about
 * pages); other schemes are kept from the WebView.
 */
object SpecialUrlChecker {

    private val specialPrefixes = arrayOf("http://", "https://", "file://", "about:")

    fun containsSpecialUrl(url: String?): Boolean {
        if (url == null) return false
        return specialPrefixes.any { url.startsWith(it, ignoreCase = true) }
    }
}
