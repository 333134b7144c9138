/*
 * Pairs a course id with an optional CloudFile and compares instances by both private fields,
 * relying on CloudFile's own equals for the file.
 */
package com.velnovio.data_module.enitiy

class UpdateCloudCourseware(
        private var course_id: String = "",
        private var course_ware_info: CloudFile? = null
) : BaseEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateCloudCourseware) return false

        if (course_id != other.course_id) return false
        if (course_ware_info != other.course_ware_info) return false

        return true
    }

    override fun hashCode(): Int {
        var result = course_id.hashCode()
        // A null file contributes 0, which matches equals treating two nulls as equal.
        result = 31 * result + (course_ware_info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UpdateCloudCourseware(course_id=$course_id, course_ware_info=$course_ware_info)"
    }
}
