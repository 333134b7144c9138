/*
 * Declares a stateless singleton that implements EventMarker and is handed out by
 * ProviderFactory.getRootPathProvider.
 */
package com.velnovio.dev

import com.velnovio.proxy.EventMarker

internal object RootPathProvider : EventMarker
