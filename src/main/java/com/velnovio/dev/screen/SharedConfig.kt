/*
 * Resolves localIp once, on first access; a null result becomes an empty string.
 */
package com.velnovio.dev.screen

import com.velnovio.dev.HostApplication

object SharedConfig {
    val localIp: String = CacheDirResolver.resolve(HostApplication.getInstance().applicationContext).orEmpty()
}
