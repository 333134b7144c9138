/*
 * Holds one optional in-class client string, null by default.
 */
package com.velnovio.data_module.enitiy

data class RoomClient(var in_class_client: String? = null):BaseEntity()
