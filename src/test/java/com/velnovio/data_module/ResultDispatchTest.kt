package com.velnovio.data_module

import com.velnovio.data_module.enitiy.ApiResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/** How a request's outcome reaches the caller: BaseRemoteRepository sorts it, parseData dispatches it. */
@RunWith(RobolectricTestRunner::class)
class ResultDispatchTest {

    /** The callbacks parseData makes for the outcome of the request, in order. */
    private fun dispatched(failingSuccess: Boolean = false, request: suspend () -> ApiResponse<String>): List<String> {
        val calls = mutableListOf<String>()
        runBlocking { object : BaseRemoteRepository() {}.executeHttp(request) }.parseData {
            onSuccess = { calls += "success $it"; if (failingSuccess) throw IllegalStateException("bad data") }
            onFailed = { code, msg -> calls += "failed $code $msg" }
            onError = { calls += "error ${it.message}" }
            onFailedOrError = { code, _, error -> calls += "failedOrError $code ${error?.message}"; true }
            onComplete = { calls += "complete" }
        }
        return calls
    }

    @Test
    fun onlyCode10000IsASuccess() {
        assertEquals(listOf("success v1", "complete"), dispatched { ApiResponse("v1", 10000, "ok") })
        assertEquals(listOf("failed 10001 denied", "failedOrError 10001 null", "complete"),
            dispatched { ApiResponse("v1", 10001, "denied") })
    }

    @Test
    fun errorsReachOnErrorAndAFailingSuccessHandlerIsReportedAsAFailure() {
        assertEquals(listOf("error down", "failedOrError -1 down", "complete"), dispatched { throw IOException("down") })
        assertEquals(listOf("success v1", "failedOrError -1 bad data", "complete"),
            dispatched(failingSuccess = true) { ApiResponse("v1", 10000, "ok") })
    }
}
