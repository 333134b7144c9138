/*
 * Carries a user's account, organization and permission fields with defaults, several of them
 * marked open so subclasses can override them; class_perm and netdisk_perm default to 1, while the
 * other numbers start at 0.
 */
package com.velnovio.data_module.enitiy

open class UserInfo(
    var left_vip_days: Int = 0,
    open var monitor: Int = 0,
    open var nick_name: String = "",
    var org_id: Int = 0,
    var org_name: String = "",
    var phone: String = "",
    var photo_url: String = "",
    var pwd: String = "",
    var role: Int = 0,
    var token: String = "",
    var uid: Int = 0,
    open var vip_end_time: Long = 0,
    var userPhone: String = "",
    var password: String = "",
    open var trial_course_status: Int = 0,
    var class_perm: Int = 1,
    var netdisk_perm: Int = 1
) : BaseEntity() {
    /**
     * Uid 0 is the default, so it counts as no user id.
     */
    fun hasUid(): Boolean {
        return uid != 0
    }


}
