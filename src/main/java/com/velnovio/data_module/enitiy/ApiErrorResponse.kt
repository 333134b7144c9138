/*
 * An error response that carries only a throwable; data, code and message stay null, and equality
 * and hashing depend on the throwable alone.
 */
package com.velnovio.data_module.enitiy

class ApiErrorResponse<T>(
    val throwable: Throwable
) : ApiResponse<T>(
  null,null,null, throwable
) {
    override fun equals(other: Any?): Boolean {
        return this === other || (other is ApiErrorResponse<*> && throwable == other.throwable)
    }

    override fun hashCode(): Int {
        return throwable.hashCode()
    }

    override fun toString(): String {
        return super.toString()
    }
}
