/*
 * Groups course, room and user details with a reason text, each defaulting to an empty instance or
 * empty string so that no field is null. The nested RoomInfo and UserInfo implement Serializable
 * directly. All three classes base equality and hashing on every stored field, so ConnectCourse
 * equality depends on the equals of CourseInfo, RoomInfo and UserInfo.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

class ConnectCourse(
    private var course_info: CourseInfo = CourseInfo(),
    private var room_info: RoomInfo = RoomInfo(),
    private var user_info: UserInfo = UserInfo(),
    private var reason: String = ""
) :
    BaseEntity() {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as ConnectCourse
        return course_info == that.course_info && room_info == that.room_info && user_info == that.user_info && reason == that.reason
    }

    /**
     * Uses the 31-multiplier fold over the four fields in order. No null check is needed because
     * the constructor types are non-null.
     */
    override fun hashCode(): Int {
        var result = course_info.hashCode()
        result = 31 * result + room_info.hashCode()
        result = 31 * result + user_info.hashCode()
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConnectCourse(course_info=$course_info, room_info=$room_info, user_info=$user_info, reason=$reason)"
    }

    class RoomInfo(private var data: String = "") : Serializable {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val roomInfo = o as RoomInfo
            return data == roomInfo.data
        }

        override fun hashCode(): Int {
            return data.hashCode()
        }

        override fun toString(): String {
            return "RoomInfo(data=$data)"
        }
    }

    /**
     * group_id defaults to -1 and group_name to an empty string, so two default instances compare
     * equal.
     */
    class UserInfo(private var group_id: Int = -1, private var group_name: String = "") :
        Serializable {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val userInfo = o as UserInfo
            return group_id == userInfo.group_id && group_name == userInfo.group_name
        }

        /**
         * Example: group_id 2 with group_name "" gives 31*2 + 0 = 62, since an empty string hashes
         * to 0.
         */
        override fun hashCode(): Int {
            var result = group_id
            result = 31 * result + group_name.hashCode()
            return result
        }

        override fun toString(): String {
            return "UserInfo(group_id=$group_id, group_name=$group_name)"
        }
    }
}
