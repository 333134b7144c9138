/*
 * Wraps a nullable list of client URL entries, with null as the default.
 */
package com.velnovio.data_module.enitiy

data class ClientUrlConfig(
    private var list: ArrayList<ClientUrlType>? = null,
) : BaseEntity()
