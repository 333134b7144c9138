/*
 * Holds an identity value, homework, task, course and total counts, and an optional class record.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class DataList(
        var identity: Int = 0,
        var homework_count: Int = 0,
        var task_count: Int = 0,
        var course_count: Int = 0,
        var count: Int = 0,
        var `class`: DataClass? = null) : BaseEntity()
