package com.velnovio.dev

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.base.common.utils.ToastUtils
import com.velnovio.data_module.api.AuthProvider
import com.velnovio.data_module.api.IUser
import com.velnovio.data_module.enitiy.UserInfo
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.dev.log.LogFileWriter
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.EventMarker
import com.velnovio.proxy.EventReporter
import com.velnovio.proxy.HeaderProvider
import com.velnovio.proxy.ModuleMarker
import com.velnovio.proxy.PageNavigator
import com.velnovio.proxy.QueryBuilder
import com.velnovio.proxy.ServiceMarker
import com.velnovio.proxy.SessionProvider
import com.velnovio.proxy.UrlResolver

object ProviderFactory {

    /**
     * 创建 Logger 实现
     */
    fun getLogger(): EventReporter = object : EventReporter {
        override fun logEvent(tag: String, message: String) {
            // File and logcat output happen only in debug builds. In release this call writes
            // nothing.
            if (AppConfig.isDebug()) {
                LogFileWriter.getInstance(getAppContext()).info(tag, message)
                Log.i(tag, message)
            }
        }

        override fun logError(tag: String, message: String) {
            if (AppConfig.isDebug()) {
                LogFileWriter.getInstance(getAppContext()).error(tag, message)
                Log.e(tag, message)
            }
        }

        override fun logWarning(tag: String, message: String) {
            if (AppConfig.isDebug()) {
                // Warnings are written at debug level, both to the file and to logcat.
                LogFileWriter.getInstance(getAppContext()).debug(tag, message)
                Log.d(tag, message)
            }
        }

        override fun logDebug(tag: String, message: String) {
            // Not gated by isDebug. It always forwards to the stats logger as a warning and skips
            // the local writers.
            AppConfig.getStatsLogger().logWarning(tag, message)
        }
    }


    fun getPathProvider() = object : SessionProvider {
        // Read again on every access, so it follows the current root path.
        override val sessionId: String
            get() = FileUtils.getRootPath()

    }

    fun getUrlProvider() = object : UrlResolver {
        override fun resolveUrl(url: String): String {
            // Plain concatenation with no separator added. A base ending without '/' needs url to
            // start with '/'.
            return "${AppConfig.getDeviceInfo().getBaseUrl()}$url"
        }
    }



    fun getFileNameProvider() = object : QueryBuilder {
        override fun buildQuery(url: String, pageName: String, isFormFile: Boolean): String {
            return FileUtils.changeFileName(url, pageName, isFormFile)
        }
    }

    fun getHeaderProvider() = object : HeaderProvider {
        override val headers: Map<String, String>
            get() {
                val map = HashMap<String, String>()
                val userProvider = AppConfig.getConfig(IUser::class.java)
                val userInfo = userProvider.userInfo
                val uid = userInfo.uid.toString()
                val org_id = userInfo.org_id.toString()
                val mode =
                    AppConfig.getPreferenceStore2().getBoolean("bi_feng", false)
                // The stored boolean is sent as "1" when true and "0" otherwise.
                val strokeMode = if (mode) 1 else 0
                // The uid is sent only while logged in. Otherwise ci-uid is an empty string.
                val ciUid = if (UserLiveData.instance.isLoggedIn) uid else ""
                val token = userInfo.token
                map["ci-uid"] = ciUid
                map["ci-token"] = token
                map["ci-orgid"] = org_id
                map["deviceId"] = Settings.Secure.getString(
                    getAppContext()?.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                // The client type is always the fixed value "4".
                map["clientType"] = 4.toString()
                map["ver"] = AppConfig.app().appVersionName(false)
                map["ci-brand"] = Build.BRAND
                map["android-channel"] = AppConfig.app().channelId
                map["ci-sysver"] = "${Build.VERSION.RELEASE}"
                map["ci-model"] = Build.MODEL
                map["ci-strokemode"] = strokeMode.toString()
                val authProvider = AppConfig.getConfig(AuthProvider::class.java)
                // ci-nettype and ci-courseid are added only when an AuthProvider is registered.
                // They take its refreshToken and accessToken values.
                if (authProvider != null) {
                    val netType = authProvider.refreshToken
                    val courseId = authProvider.accessToken
                    map["ci-nettype"] = netType
                    map["ci-courseid"] = courseId
                }
                return map
            }

    }
    /**
     * When this object is the registered AuthProvider, ci-nettype carries the mapped network type
     * and ci-courseid is always empty.
     */
    fun getDeviceProvider() = object : AuthProvider {
        override fun getRefreshToken(): String =
            NetworkTypeMapper.mapType(NetworkTypeUtils.getNetworkType(getAppContext())).toString()
        override fun getAccessToken(): String = ""
    }
    fun getToastProvider() = object : PageNavigator {
        // Both methods show toasts. page is the message text passed through.
        override fun openPage(context: Context?, page: String, type: Int) {
            ToastUtils.postToast(context,page,type)
        }

        override fun openPageForResult(context: Context, page: String, type: Int, contentType: Int) {
            ToastUtils.showToastDefault(context,page,type,contentType)
        }
    }

    fun getNullStatsProvider(): ServiceMarker {
        return object : ServiceMarker {
            // 空实现，可扩展
        }
    }
    fun getNullTrackProvider(): ModuleMarker {
        return object : ModuleMarker {
            // 空实现，可扩展
        }
    }
     fun getRootPathProvider(): EventMarker {
         return RootPathProvider
     }


     fun getAppContext(): Context? = getHostContext()
    private fun getHostContext(): Context {
        return HostApplication.getInstance()
    }

    fun getUserProvider(): IUser {
        return object : IUser {
            override fun getUserInfo(): UserInfo? {
                // Returns null until the user live data holds a value.
                return UserLiveData.instance.value
            }
        }
    }
}
