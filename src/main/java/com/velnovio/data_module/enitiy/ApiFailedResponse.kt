/*
 * A failed response that holds a code, a message and data, with no error; two instances are equal
 * when all three match.
 */
package com.velnovio.data_module.enitiy

 class ApiFailedResponse<T>( override val code:Int?,
                                          override var msg:String?,
                                          override val data:T?,
) : ApiResponse<T>(
 data,code,msg, null,){
    override fun equals(other: Any?): Boolean {
        return this === other || (other is ApiFailedResponse<*> && code == other.code&&msg==other.msg&&data==other.data)
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for null, so a null code, message or data still
        // hashes without throwing.
        var  result = code.hashCode()
        result = 31 * result + msg.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return super.toString()
    }
}
