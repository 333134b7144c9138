/*
 * Carries a nullable list of class ids, with null as the default.
 */
package com.velnovio.data_module.enitiy

data class ClassUpdate(
    private var class_id: ArrayList<Int>? = null,

    ) : BaseEntity()
