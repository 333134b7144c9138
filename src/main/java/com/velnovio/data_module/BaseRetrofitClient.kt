/*
 * Builds the OkHttp clients and the Retrofit services used for remote calls. One client is built
 * once, when the companion object is first used, and is returned by getClient. Each instance
 * builds a second client on first use, and getService always creates Retrofit on top of that
 * second client. Both clients share the socket factory, the host check, a pool of five idle
 * connections kept for one minute, and a dispatcher on the app's IO executor.
 */
package com.velnovio.data_module

import com.velnovio.base.executors.AppExecutors
import com.velnovio.data_module.converter.CustomGsonConverterFactory
import com.velnovio.data_module.interceptor.CommonParamInterceptor
import com.velnovio.data_module.interceptor.MockInterceptor
import com.velnovio.data_module.interceptor.RetryInterceptor
import com.velnovio.data_module.utils.SslSocketFactories
import com.velnovio.proxy.Services
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

open class BaseRetrofitClient {

    companion object Statics {

        private val downloadTag = "download_course"

        private val client: OkHttpClient

        init {
            // The shared client uses 15-second timeouts. RetryInterceptor is added before
            // CommonParamInterceptor, so each request it sends down the chain passes through
            // CommonParamInterceptor after it.
            val builder = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(RetryInterceptor())
                .addInterceptor(CommonParamInterceptor())
                .sslSocketFactory(
                    SslSocketFactories.createSocketFactory(),
                    SslSocketFactories.PlatformTrustManager()
                )
                .hostnameVerifier(getHostnameVerifier())
                .connectionPool(ConnectionPool(5, 1, TimeUnit.MINUTES))
                .dispatcher(Dispatcher(AppExecutors.ioExecutor))
            client = builder.build()
        }


        private object TrustedHostVerifier : HostnameVerifier {
            // 白名单：列出的主机及其子域名
            private val urls = arrayOf(
                ".first-site.example",
                ".second-site.example",
                "third-site.example",
                "fourth-site.example"
            )

            /**
             * A host passes without the session being checked if it equals an entry or ends with
             * that entry written with a leading dot. All other hosts go to the platform default
             * verifier.
             */
            override fun verify(hostname: String, session: SSLSession?): Boolean {
                // For example, "api.third-site.example" ends with ".third-site.example" and
                // passes. "xthird-site.example" does not match, and neither does the bare
                // "first-site.example", because the entry ".first-site.example" keeps its dot.
                return if (urls.any { hostname == it || hostname.endsWith(if (it.startsWith(".")) it else ".$it") }) {
                    true
                } else {
                    HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                }
            }
        }

        private fun getHostnameVerifier(): HostnameVerifier = TrustedHostVerifier

        /**
         * Every log line is forwarded to the event reporter under the name "okhttp_" plus the tag.
         * Full bodies are logged only in debug builds and only for the tag "api"; every other case
         * logs at BASIC level.
         */
        fun createLoggingInterceptor(tag: String): HttpLoggingInterceptor {
            val logger = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Services.getEventReporter().logDebug("okhttp_$tag", message)
                }

            })
            if (Services.isDebug()) {
                if (tag == "api") {
                    logger.level = HttpLoggingInterceptor.Level.BODY
                } else {
                    logger.level = HttpLoggingInterceptor.Level.BASIC
                }
            } else {
                logger.level = HttpLoggingInterceptor.Level.BASIC
            }
            return logger
        }

        fun getClient(): OkHttpClient = client
    }

    /**
     * This client is built per instance under a lazy delegate, so it is created only on first
     * access. It has 10-second timeouts and no RetryInterceptor. Logging is added as a network
     * interceptor, so it sees requests after the application interceptors, MockInterceptor among
     * them, have run.
     */
    private val lazyClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .sslSocketFactory(
                SslSocketFactories.createSocketFactory(),
                SslSocketFactories.PlatformTrustManager()
            )
            .hostnameVerifier(getHostnameVerifier())
            .addInterceptor(CommonParamInterceptor())
            .addNetworkInterceptor(createLoggingInterceptor("api"))
            .addInterceptor(MockInterceptor())
            .connectionPool(ConnectionPool(5, 1, TimeUnit.MINUTES))
            .dispatcher(Dispatcher(AppExecutors.ioExecutor))
        builder.build()
    }

    /**
     * Each call builds a new Retrofit instance with the custom Gson converter, but all calls on
     * the same instance share lazyClient. The base URL defaults to the one reported by the device
     * info service.
     */
    open fun <Service> getService(
        serviceClass: Class<Service>,
        baseUrl: String = Services.getDeviceInfo().getBaseUrl()
    ): Service {
        val retrofit = Retrofit.Builder()
            .client(lazyClient)
            .addConverterFactory(CustomGsonConverterFactory.createDefault())
            .baseUrl(baseUrl)
            .build()
        return retrofit.create(serviceClass)
    }
}
