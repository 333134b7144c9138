/*
 * Holds a list of praise entries plus remaining, given and total counts; each entry carries a
 * user's count, names, photo and group name.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class PraiseData(
    var praise_list: List<Praise> = emptyList(),
    var remain_cnt: Int = 0,
    var given_cnt: Int = 0,
    var total_cnt: Int = 0
):BaseEntity(){

    @Keep
    data class Praise(
        var praise_cnt: Int =0,
        var uid: Int =0,
        var nick_name: String = "",
        var name: String ="",
        var photo: String = "",
        var group_name: String = ""
    ):BaseEntity()
}
