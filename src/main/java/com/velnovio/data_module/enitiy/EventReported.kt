/*
 * Records one event report: course, event, room and user IDs, a result, extra data and three free
 * parameters.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

/**
 * All fields default to null, which keeps an unset value apart from zero.
 */
@Keep
data class EventReported(var course_id:String? = null,
                         var event_id:Int? = null,
                         var extra_data:String? = null,
                         var param1:String? = null,
                         var param2:String? = null,
                         var param3:String? = null,
                         var result:Int? = null,
                         var room_id:Int? = null,
                         var uid:Int? = null
):BaseEntity()
