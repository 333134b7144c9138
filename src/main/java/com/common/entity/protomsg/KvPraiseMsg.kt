/*
 * Defines message type 14, which carries a list of per-uid counts. encodeTo turns each Data entry
 * into an object with uid, change_count and total_count and puts them in a "data" array.
 */
package com.common.entity.protomsg

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.velnovio.data_module.enitiy.BaseEntity

class KvPraiseMsg : ProtoMsgBase() {
    companion object{
        const val NO_PRAISE=0
        const val PRAISE_UNIT=1
    }

    /**
     * Each of the three counts is an Int that defaults to 0.
     */
    data class Data(
        var uid: Int = 0,
        var total_count: Int = 0,
        var change_count: Int = 0
    ) : BaseEntity()

    var data = ArrayList<Data>()

    override fun getMsgType(): Int {
        return 14
    }

    override fun encodeTo(content: JsonObject) {
        val jsonArray=JsonArray()
        data?.forEach {
            val item=JsonObject()
            item.addProperty("uid",it.uid)
            item.addProperty("change_count",it.change_count)
            item.addProperty("total_count",it.total_count)
            jsonArray.add(item)
        }
        // An empty list still writes an empty "data" array rather than leaving the key out.
        content.add("data",jsonArray)
    }
}
