/*
 * Sends an ApiResponse to caller-supplied callbacks, then adds default toasts and logout handling.
 * The caller's builder lambda fills in a ResultBuilder. The response subtype then picks which
 * callbacks fire, and onComplete runs last. For failed and error results, the Boolean returned by
 * onFailedOrError decides whether a toast is still shown on the main dispatcher.
 */
@file:JvmName("ResultBuilderKt")

package com.velnovio.data_module

import android.widget.Toast
import com.velnovio.base.executors.AppExecutors
import com.velnovio.data_module.enitiy.ApiErrorResponse
import com.velnovio.data_module.enitiy.ApiFailedResponse
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ApiSuccessResponse
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.framework.AppContext
import com.velnovio.framework.ktx.showCenterToast
import com.velnovio.framework.ktx.showToast
import com.velnovio.proxy.Services
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Resolved once, when this file's class is loaded; it is an empty string if no application is
 * available at that moment.
 */
private val defaultErrorMessage: String =
    AppContext.getApplication()?.getString(R.string.app_exception_request_fail) ?: ""

fun <T> ApiResponse<T>.parseData(listenerBuilder: ResultBuilder<T>.() -> Unit) {
    val resultBuilder = ResultBuilder<T>()
    listenerBuilder(resultBuilder)
    val result = this
    resultBuilder.value = data
    when (result) {
        is ApiSuccessResponse<T> -> try {
            resultBuilder.onSuccess(result.data)
        } catch (e: Exception) {
            result.msg = AppContext.getApplication()?.getString(R.string.app_exception_request_fail)
            result.error = e
            e.printStackTrace()
            resultBuilder.onFailedOrError(-1, result.msg, result.error)
        }
        is ApiFailedResponse<T> -> {
            resultBuilder.onFailed(result.code, result.msg)
            // onFailed always runs before onFailedOrError, whatever onFailedOrError later returns.
            val intercepted = resultBuilder.onFailedOrError(result.code, result.msg, null)

            // 登出错误码
            when (result.code) {
                // For code 7, the interception flag is not consulted. If the user is logged in,
                // the server message is shown as a long toast, and after one second the
                // refreshable service is refreshed. If the user is logged out, nothing happens.
                7 -> {
                    GlobalScope.launch(AppExecutors.getCoroutineDispatchers().getMainDispatcher()) {
                        if (!UserLiveData.getOrCreate().isLoggedIn()) {
                            return@launch
                        }
                        val msg = result.msg
                        if (msg != null) {
                            showToast(msg, Toast.LENGTH_LONG)
                        }
                        delay(1000)
                        Services.getRefreshable().refresh()
                    }
                }
                // 扩展code
                24 -> {}
                else -> {
                    // For example, code 3 with a message and no interception shows that message as
                    // a centered toast. Code 24, or a null message, shows nothing.
                    if (!intercepted) {
                        result.msg?.run {
                            GlobalScope.launch(AppExecutors.getCoroutineDispatchers().getMainDispatcher()) {
                                showCenterToast(this@run)
                            }
                        }
                    }
                }
            }
        }
        is ApiErrorResponse<T> -> {
            resultBuilder.onError(result.throwable)
            // Errors always reach onFailedOrError with code -1 and the shared default message,
            // never with the throwable's own message.
            val intercepted = resultBuilder.onFailedOrError(-1, defaultErrorMessage, result.throwable)
            if (!intercepted) {
                GlobalScope.launch(AppExecutors.getCoroutineDispatchers().getMainDispatcher()) {
                    showCenterToast(defaultErrorMessage)
                }
            }
        }
    }
    // Runs after every branch, including response subtypes not matched above, unless a callback
    // other than onSuccess throws.
    resultBuilder.onComplete()
}
