/*
 * A success response whose equality and hash combine data, code and message; a null field hashes
 * as 0, and the error field is always null.
 */
package com.velnovio.data_module.enitiy

class ApiSuccessResponse<T>( override val data:T?, override val code:Int?,override var msg:String?, ) : ApiResponse<T>(data,code,msg, null){
    override fun equals(other: Any?): Boolean {
        return this === other || (other is ApiSuccessResponse<*> && data == other.data&&code==other.code&&msg==other.msg)
    }
    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + msg.hashCode()
        return result
    }

    override fun toString(): String {
        return super.toString()
    }
}
