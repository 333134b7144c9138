/*
 * Pairs a total count with a nullable list of class entries.
 */
package com.velnovio.data_module.enitiy

data class ClassList(
    private var total_count: Int = 0,
    private var class_list: List<DataList>? = null,
) : BaseEntity()
