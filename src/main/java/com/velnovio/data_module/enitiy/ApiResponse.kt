/*
 * Base response that holds data, a code, a message and an error; isSuccess is true only when the
 * code equals 10000, so a null code counts as failure.
 */
package com.velnovio.data_module.enitiy

/**
 *  基础请求response对象
 */
open class ApiResponse<T>(
    open val data: T? = null,
    open val code: Int?=null,
    open var msg:String?=null,
    open var error:Throwable?=null

) :BaseEntity() {
    fun isSuccess() = (code == 10000)
    override fun toString(): String {
        return "ApiResponse(data=$data, code=$code, msg=$msg, error=$error)"
    }

}
