/*
 * Defines message type 25 and copies creator_id, picker_user_id, picker_nick_name and
 * nick_name_list between this object and a Gson JsonObject. encodeTo writes them into content, and
 * onRawJson reads them back; a null content makes either call do nothing.
 */
package com.common.entity.protomsg

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class CwRandomPickerMsg : ProtoMsgBase() {
    override fun getMsgType(): Int {
        return 25
    }

    var creator_id: Int? = null
    var picker_user_id: Int? = null
    var picker_nick_name: String? = null
    var nick_name_list: List<String>? = null
    override fun encodeTo(content: JsonObject?) {
        content?.addProperty("creator_id", creator_id)
        content?.addProperty("picker_user_id",picker_user_id)
        content?.addProperty("picker_nick_name",picker_nick_name)
        // An empty array is still added when nick_name_list is null, so the key appears whenever
        // content is non-null.
        val jsonArray=JsonArray()
        nick_name_list?.forEach {
            jsonArray.add(it)
        }
        content?.add("nick_name_list",jsonArray)
    }

    override fun onRawJson(content: JsonObject?) {
        content?.let {
            creator_id = it["creator_id"].asInt
            picker_user_id = it["picker_user_id"].asInt
            picker_nick_name = it["picker_nick_name"].asString
            // When the nick_name_list key is absent, the list already held is kept.
            it["nick_name_list"]?.let {
                it.asJsonArray?.map { it.asString }?.toList()
            }?.let {l->
                nick_name_list = l
            }
        }
    }
}
