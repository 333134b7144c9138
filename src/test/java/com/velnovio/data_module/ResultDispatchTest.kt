/*
 * Each dispatch test runs a request through BaseRemoteRepository.executeHttp and records, in
 * order, which parseData callbacks fire. They pin code 10000 to onSuccess, other codes to
 * onFailed, thrown exceptions to onError, and onComplete as the last call every time. Cancelling a
 * caller must leave no answer behind. The remaining tests go through BaseRetrofitClient against a
 * throwaway local HttpServer, or straight to its trust manager and hostname verifier.
 */
package com.velnovio.data_module

import android.provider.Settings
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.interceptor.RetryInterceptor
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

/**
 * How a request's outcome reaches the caller: BaseRetrofitClient's clients carry it, BaseRemoteRepository
 * sorts it, parseData dispatches it.
 */
@RunWith(RobolectricTestRunner::class)
class ResultDispatchTest {

    /** The callbacks parseData makes for the outcome of the request, in order. */
    private fun dispatched(failingSuccess: Boolean = false, request: suspend () -> ApiResponse<String>): List<String> {
        val calls = mutableListOf<String>()
        // runBlocking finishes the suspend request before parseData is called, so the callbacks
        // all run on the test thread. With failingSuccess set, onSuccess throws after recording,
        // to show where such a failure is reported.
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
        // Only 10000 reaches onSuccess. 10001 reaches onFailed and then onFailedOrError with a
        // null error, and both outcomes end with onComplete.
        assertEquals(listOf("success v1", "complete"), dispatched { ApiResponse("v1", 10000, "ok") })
        assertEquals(listOf("failed 10001 denied", "failedOrError 10001 null", "complete"),
            dispatched { ApiResponse("v1", 10001, "denied") })
    }

    @Test
    fun errorsReachOnErrorAndAFailingSuccessHandlerIsReportedAsAFailure() {
        // A thrown IOException reaches onError and then onFailedOrError as -1 with its message. An
        // exception thrown by onSuccess skips onError and goes straight to onFailedOrError as -1.
        assertEquals(listOf("error down", "failedOrError -1 down", "complete"), dispatched { throw IOException("down") })
        assertEquals(listOf("success v1", "failedOrError -1 bad data", "complete"),
            dispatched(failingSuccess = true) { ApiResponse("v1", 10000, "ok") })
    }

    @Test
    fun aFailureWithCode24StillCompletes() {
        // Code 24 follows the same path as any other failure code, including onComplete.
        assertEquals(listOf("failed 24 more", "failedOrError 24 null", "complete"),
            dispatched { ApiResponse("v1", 24, "more") })
    }

    @Test
    fun cancellingTheCallerCancelsTheRequestInsteadOfAnsweringAnError() = runBlocking {
        var result: ApiResponse<String>? = null
        val caller = launch {
            result = object : BaseRemoteRepository() {}.executeHttp { delay(60_000); ApiResponse("v1", 10000, "ok") }
        }
        // yield lets the launched coroutine run until it suspends in delay, so the cancel lands
        // during the request.
        yield()
        caller.cancelAndJoin()
        // If executeHttp turned the cancellation into an error response, the non-suspending
        // assignment would still run. result staying null shows the cancellation was rethrown
        // instead.
        assertNull(result)
    }

    private interface FormApi {
        @FormUrlEncoded
        @POST("form")
        fun send(@Field("score") score: Double): Call<ResponseBody>
    }

    /** Runs [call] with the url of a local server that answers each request with the status [answer] gives. */
    private fun serve(answer: (HttpExchange) -> Int, call: (String) -> Unit) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "d1")
        // Port 0 asks the system for a free port, and a backlog of 0 takes the default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(answer(exchange), 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        // stop(0) closes the server at once, even when the call throws.
        try { call("http://127.0.0.1:${server.address.port}/") } finally { server.stop(0) }
    }

    @Test
    fun aRetriedRequestAnswersWithTheLaterResponse() {
        var answers = 0
        // The first request gets 500 and later ones 200. With a retry count of 1 in the header,
        // the caller must see only the final 200.
        serve({ if (answers++ == 0) 500 else 200 }) { url ->
            val request = Request.Builder().url(url).header(RetryInterceptor.RETRY_COUNT_KEY, "1").build()
            BaseRetrofitClient.getClient().newCall(request).execute().use { assertEquals(200, it.code) }
        }
    }

    @Test
    fun aDecimalFormValueIsSentAsItsValue() {
        var body = ""
        // The form field is expected to reach the server as a JSON body, with the Double sent as
        // the string "1.5".
        serve({ body = it.requestBody.reader().readText(); 200 }) { url ->
            BaseRetrofitClient().getService(FormApi::class.java, url).send(1.5).execute().body()?.close()
        }
        assertEquals("{\"score\":\"1.5\"}", body)
    }

    @Test
    fun aSelfSignedServerCertificateIsRefused() {
        // createTempFile leaves an empty file, which keytool would treat as a broken keystore. It
        // is deleted so only its path is used.
        val store = File.createTempFile("self", ".p12").apply { delete(); deleteOnExit() }
        // The JDK's keytool creates an EC key pair with a self-signed certificate for
        // CN=localhost, and waitFor blocks until the keystore is written.
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "EC",
            "-alias", "s", "-dname", "CN=localhost", "-storepass", "secret", "-keystore", store.path).start().waitFor()
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }
        val chain = arrayOf(keys.getCertificate("s") as X509Certificate)
        // The client's trust manager must reject this single self-signed certificate. ECDHE_ECDSA
        // is the auth type matching an EC key.
        assertThrows(CertificateException::class.java) {
            BaseRetrofitClient.getClient().x509TrustManager!!.checkServerTrusted(chain, "ECDHE_ECDSA")
        }
    }

    @Test
    fun onlyListedHostsSkipTheHostCheck() {
        val verifier = BaseRetrofitClient.getClient().hostnameVerifier
        // A listed host passes with a null session, so no certificate is looked at.
        assertTrue(verifier.verify("api.first-site.example", null))
        // A name that only begins with a listed host must not pass. Its session throws
        // SSLPeerUnverifiedException on every call, and verify must return false rather than
        // throw.
        val noPeer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSLSession::class.java)) { _, _, _ ->
            throw SSLPeerUnverifiedException("no peer")
        } as SSLSession
        assertFalse(verifier.verify("api.first-site.example.other.test", noPeer))
    }
}
