/*
 * Pairs a nullable key with a nullable URL string.
 */
package com.velnovio.data_module.enitiy

data class ClientUrlType(
    private var key: String? = null,
    private var url: String? = null
) : BaseEntity()
