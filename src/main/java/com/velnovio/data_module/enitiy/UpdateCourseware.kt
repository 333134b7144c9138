/*
 * Pairs a course id with a CloudDiverFile that defaults to a fresh instance, so it is never null
 * here. Equality and hashing therefore use it directly and defer to CloudDiverFile's own equals
 * and hashCode.
 */
package com.velnovio.data_module.enitiy

class UpdateCourseware(
    private var course_id: String = "",
    private var course_ware_info: CloudDiverFile = CloudDiverFile()
) : BaseEntity() {



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateCourseware) return false

        if (course_id != other.course_id) return false
        if (course_ware_info != other.course_ware_info) return false

        return true
    }

    override fun hashCode(): Int {
        var result = course_id.hashCode()
        result = 31 * result + course_ware_info.hashCode()
        return result
    }

    override fun toString(): String {
        return "UpdateCourseware(course_id=$course_id, course_ware_info=$course_ware_info)"
    }
}
