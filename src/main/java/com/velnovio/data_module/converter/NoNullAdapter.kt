/*
 * Strips JSON null values out of a parsed Gson tree, then hands the tree to the held Gson instance
 * to convert it to the requested type. deserialize picks a path by the kind of the root element.
 * An object or an array is cleaned in place by the two helpers, which call each other for nested
 * containers. Any other element goes straight to Gson. Each helper walks its whole container
 * first, recursing into children, and deletes the nulls it recorded only after that walk ends.
 */
package com.velnovio.data_module.converter

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.LinkedList

internal class NoNullAdapter(private val gson: Gson) : JsonDeserializer<Any> {

    /**
     * 从JsonArray移除所有的NULL值
     */
    private fun removeNullsInArray(jsonArray: JsonArray) {
        // 找出所有的NULL，放入列表
        // 下标倒序存放，删除时不影响其余待删除的下标
        val indexArr = LinkedList<Int>()
        // For example, [null, 5, null] records index 0 and then index 2, so the list reads [2, 0].
        // Removing index 2 first leaves index 0 where it was, and the result is [5].
        for ((index, jsonElement) in jsonArray.withIndex()) {
            if (jsonElement.isJsonNull) {
                indexArr.addFirst(index)
            } else if (jsonElement.isJsonObject) {
                removeNullsInObject(jsonElement.asJsonObject)
            } else if (jsonElement.isJsonArray) {
                removeNullsInArray(jsonElement.asJsonArray)
            }
        }

        // remove所有Null值
        indexArr.forEach {
            jsonArray.remove(it)
        }
    }

    /**
     * 从JsonObject移除所有的NULL值
     */
    private fun removeNullsInObject(jsonObject: JsonObject) {
        // 找出所有的NULL成员，放入列表
        // remove掉之前不能直接遍历jsonObject，否则会报错
        val nameArr = ArrayList<String>()
        // Nested objects and arrays are cleaned in place here, so only the direct null members of
        // this object remain to be deleted after the loop.
        for (entry in jsonObject.entrySet()) {
            if (entry.value.isJsonNull) {
                nameArr.add(entry.key)
            } else if (entry.value.isJsonObject) {
                removeNullsInObject(entry.value.asJsonObject)
            } else if (entry.value.isJsonArray) {
                removeNullsInArray(entry.value.asJsonArray)
            }
        }

        // remove所有Null值
        nameArr.forEach {
            jsonObject.remove(it)
        }
    }

     override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Any {
        if (json != null && json.isJsonObject) {
            val obj: JsonObject = json.asJsonObject;
            removeNullsInObject(obj)
            return gson.fromJson(obj, typeOfT)
        } else if (json != null && json.isJsonArray) {
            val array: JsonArray = json.asJsonArray
            removeNullsInArray(array)
            return gson.fromJson(array, typeOfT)
        } else {
            return gson.fromJson(json, typeOfT);
        }
    }
}
