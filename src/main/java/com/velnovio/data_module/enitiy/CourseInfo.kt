package com.velnovio.data_module.enitiy

/**
 * The course part of ConnectCourse.
 * None of its fields is read here, so it holds none; being field-less, any two instances are
 * equal by value.
 */
class CourseInfo : BaseEntity() {
    /**
     * Any instance of exactly this class equals another; subclasses do not.
     */
    override fun equals(other: Any?): Boolean = other != null && javaClass == other.javaClass

    /**
     * Constant, so all equal instances share one hash.
     */
    override fun hashCode(): Int = 0

    override fun toString(): String = "CourseInfo()"
}
