/*
 * Keeps five permission-related fields, all private, that share their names with fields of
 * UserInfo, and compares instances by all five. The Int fields enter the hash as they are, while
 * vip_end_time, a Long, goes through its hashCode.
 */
package com.velnovio.data_module.enitiy

class UserPermissionInfo(

        private var monitor: Int = 0,

        private var trial_course_status:Int = 0,

        private var vip_end_time: Long = 0,
        private var class_perm: Int = 1,
        private var netdisk_perm: Int = 1
):BaseEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserPermissionInfo) return false

        if (monitor != other.monitor) return false
        if (trial_course_status != other.trial_course_status) return false
        if (vip_end_time != other.vip_end_time) return false
        if (class_perm != other.class_perm) return false
        if (netdisk_perm != other.netdisk_perm) return false

        return true
    }

    /**
     * With all defaults the hash runs 0, 0, 0, 1, 32, because class_perm and netdisk_perm start at
     * 1.
     */
    override fun hashCode(): Int {
        var result = monitor
        result = 31 * result + trial_course_status
        result = 31 * result + vip_end_time.hashCode()
        result = 31 * result + class_perm
        result = 31 * result + netdisk_perm
        return result
    }

    override fun toString(): String {
        return "UserPermissionInfo(monitor=$monitor, trial_course_status=$trial_course_status, vip_end_time=$vip_end_time, class_perm=$class_perm, netdisk_perm=$netdisk_perm)"
    }
}
