package com.velnovio.dev.screen

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Gives this device's LAN IPv4 address (the host the phone reaches the TCP server on), or null
 * when no interface that is up has one.
 */
object CacheDirResolver {
    /**
     * With several active interfaces, the first IPv4 address in enumeration order wins; IPv6
     * addresses are skipped.
     */
    fun resolve(context: Context): String? {
        return NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    }
}
