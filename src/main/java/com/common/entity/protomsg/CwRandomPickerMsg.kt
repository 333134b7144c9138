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
    override fun encodeTo(l1: JsonObject?) {
        l1?.addProperty("creator_id", creator_id)
        l1?.addProperty("picker_user_id",picker_user_id)
        l1?.addProperty("picker_nick_name",picker_nick_name)
        // An empty array is always written, even when nick_name_list is null, so decoders always
        // see the key.
        val g=JsonArray()
        nick_name_list?.forEach {
            g.add(it)
        }
        l1?.add("nick_name_list",g)
    }

    override fun onRawJson(l1: JsonObject?) {
        l1?.let {
            // asInt throws if the key is absent or JSON null, so creator_id, picker_user_id and
            // picker_nick_name must all be present.
            creator_id = it["creator_id"].asInt
            picker_user_id = it["picker_user_id"].asInt
            picker_nick_name = it["picker_nick_name"].asString
            // A missing nick_name_list key leaves the previous list unchanged instead of clearing
            // it.
            it["nick_name_list"]?.let {
                it.asJsonArray?.map { it.asString }?.toList()
            }?.let {l->
                nick_name_list = l
            }
        }
    }
}
