/*
 * Holds an optional, private list of UserInfo accounts, without extending BaseEntity.
 */
package com.velnovio.data_module.enitiy

data class PxxDebug (
        private var account: List<UserInfo>? = null
)
