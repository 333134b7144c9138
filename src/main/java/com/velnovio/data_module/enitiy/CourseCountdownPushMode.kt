/*
 * Carries a course id and five Long time values, including the server time, for a course
 * countdown. Equality compares all six fields and hashing combines the same six, so equal objects
 * always share a hash.
 */
package com.velnovio.data_module.enitiy

class CourseCountdownPushMode : BaseEntity() {
    private var course_id: String? = null
    private var course_end_time: Long = 0
    private var course_time: Long = 0
    private var course_real_time: Long = 0
    private var course_start_time: Long = 0
    private var server_time: Long = 0

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as CourseCountdownPushMode
        return course_id == that.course_id && course_end_time == that.course_end_time && course_time == that.course_time && course_real_time == that.course_real_time && course_start_time == that.course_start_time && server_time == that.server_time
    }

    /**
     * A null course_id starts the hash at 0. Each Long is reduced to an Int by xoring its upper
     * half into its lower half before the 31-multiplier step; for example, course_end_time 5 adds
     * 5.
     */
    override fun hashCode(): Int {
        var result = if (course_id != null) course_id.hashCode() else 0
        result = 31 * result + (course_end_time xor (course_end_time ushr 32)).toInt()
        result = 31 * result + (course_time xor (course_time ushr 32)).toInt()
        result = 31 * result + (course_real_time xor (course_real_time ushr 32)).toInt()
        result = 31 * result + (course_start_time xor (course_start_time ushr 32)).toInt()
        result = 31 * result + (server_time xor (server_time ushr 32)).toInt()
        return result
    }

    override fun toString(): String {
        return "CourseCountdownPushMode(course_id=$course_id, course_end_time=$course_end_time, course_time=$course_time, course_real_time=$course_real_time, course_start_time=$course_start_time, server_time=$server_time)"
    }
}
