/*
 * Holds the peak online count and the list of online course members.
 */
package com.velnovio.data_module.enitiy

data class AnswerSheetData(
    /*最大在线统计人数*/
    private var max_online_count: Int = 0,

    //在线人员ID列表
    private var user_list: List<CourseMember>? = null,
) : BaseEntity() {

}
