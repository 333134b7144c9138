/*
 * Runs a suspending network call and turns its outcome into an ApiResponse subtype: a returned
 * response is rebuilt as success or failed by its own isSuccess check, and a thrown exception
 * becomes an error response that carries the throwable.
 */
package com.velnovio.data_module

import com.velnovio.data_module.enitiy.ApiCompleteResponse
import com.velnovio.data_module.enitiy.ApiErrorResponse
import com.velnovio.data_module.enitiy.ApiFailedResponse
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ApiSuccessResponse
import kotlinx.coroutines.CancellationException

open class BaseRemoteRepository {

    private fun <T> wrapResponse(response: ApiResponse<T>): ApiResponse<T> {
        // The two constructors take their arguments in different orders: data first for success,
        // code first for failed.
        return if (response.isSuccess()) {
            ApiSuccessResponse(response.data, response.code, response.msg)
        } else {
            ApiFailedResponse(response.code, response.msg, response.data)
        }
    }

    private fun <T> errorResponse(e: Throwable): ApiErrorResponse<T> {
        return ApiErrorResponse(e)
    }


    /**
     * CancellationException is rethrown rather than wrapped, so a cancelled coroutine stops
     * instead of handing its caller an error response.
     */
    suspend fun <T> executeHttp(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        runCatching {
            block.invoke()
        }.onSuccess { response ->
            return wrapResponse(response)
        }.onFailure { e ->
            if (e is CancellationException) throw e
            e.printStackTrace()
            return errorResponse(e)
        }
        return ApiCompleteResponse()
    }
}
