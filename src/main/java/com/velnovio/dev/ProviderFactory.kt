/*
 * Builds the concrete implementations that the com.velnovio.proxy interfaces are given: logging,
 * URL and file-name resolution, request headers, toasts, user info and a few empty markers. Most
 * getters create a new anonymous object on every call. The exception is getRootPathProvider, which
 * hands back the shared RootPathProvider singleton. None of the implementations keep state of
 * their own. They read everything at call time from Services, UserLiveData, the host application
 * and the Android system, so login state, preferences and network type are current on each call.
 */
package com.velnovio.dev

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.base.common.utils.FileUtils
import com.base.common.utils.ToastUtils
import com.velnovio.data_module.api.AuthProvider
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.data_module.enitiy.UserInfo
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.dev.log.LogFileWriter
import com.velnovio.proxy.AppNameProvider
import com.velnovio.proxy.EventMarker
import com.velnovio.proxy.EventReporter
import com.velnovio.proxy.HeaderProvider
import com.velnovio.proxy.ModuleMarker
import com.velnovio.proxy.PageNavigator
import com.velnovio.proxy.QueryBuilder
import com.velnovio.proxy.ServiceMarker
import com.velnovio.proxy.Services
import com.velnovio.proxy.SessionProvider
import com.velnovio.proxy.UrlResolver

object ProviderFactory {

    /**
     * 创建 Logger 实现
     */
    fun getLogger(): EventReporter = object : EventReporter {
        // Only when Services.isDebug() is true is the message written both to the LogFileWriter
        // file and to logcat; otherwise it is dropped.
        override fun logEvent(tag: String, message: String) {
            if (Services.isDebug()) {
                LogFileWriter.getInstance(getAppContext()).info(tag, message)
                Log.i(tag, message)
            }
        }

        override fun logError(tag: String, message: String) {
            if (Services.isDebug()) {
                LogFileWriter.getInstance(getAppContext()).error(tag, message)
                Log.e(tag, message)
            }
        }

        override fun logWarning(tag: String, message: String) {
            if (Services.isDebug()) {
                // Warnings are written to the file at error level and to logcat at debug level.
                LogFileWriter.getInstance(getAppContext()).error(tag, message)
                Log.d(tag, message)
            }
        }

        // Unlike the other three methods, this one ignores Services.isDebug() and always forwards
        // tag and message to the stats logger's recordTiming, never to the file or to logcat.
        override fun logDebug(tag: String, message: String) {
            Services.getStatsLogger().recordTiming(tag, message)
        }
    }


    fun getPathProvider() = object : SessionProvider {
        // The session id handed out is the external storage root path from FileUtils, read again
        // on each call.
        override fun getSessionId(): String = FileUtils.getExternalRootPath()

    }

    fun getUrlProvider() = object : UrlResolver {
        override fun resolveUrl(url: String): String {
            // This is plain concatenation with nothing inserted: base B plus path p gives Bp, so
            // any separating slash has to be in B or in p. The base URL is read on every call
            // rather than cached.
            return "${Services.getDeviceInfo().getBaseUrl()}$url"
        }
    }



    fun getFileNameProvider() = object : QueryBuilder {
        override fun buildFileName(url: String, pageName: String, isFormFile: Boolean): String {
            // Passes the non-null host context rather than getAppContext and leaves the whole
            // naming choice to FileUtils.
            return FileUtils.buildFileName(url, pageName, isFormFile, getHostContext())
        }
    }

    fun getHeaderProvider() = object : HeaderProvider {
        override fun getHeaders(): Map<String, String> {
                // A fresh map is built on every call, so each request carries the current login,
                // preference and network values.
                val map = HashMap<String, String>()
                val userProvider = Services.resolve(UserInfoProvider::class.java)
                val userInfo = userProvider.userInfo
                val uid = userInfo.uid.toString()
                val org_id = userInfo.org_id.toString()
                // The bi_feng preference, default false, becomes ci-strokemode: true gives 1,
                // while false or unset gives 0.
                val mode =
                    Services.getPreferenceStore().getBoolean("bi_feng", false)
                val strokeMode = if (mode) 1 else 0
                // ci-uid carries the uid only while UserLiveData reports a login; otherwise it is
                // blank, though the token and org id from the same UserInfo are still sent.
                val ciUid = if (UserLiveData.getOrCreate().isLoggedIn()) uid else ""
                val token = userInfo.token
                map["ci-uid"] = ciUid
                map["ci-token"] = token
                map["ci-orgid"] = org_id
                map["deviceId"] = Settings.Secure.getString(
                    getAppContext()?.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                map["clientType"] = 4.toString()
                map["ver"] = Services.getAppEnvironment().getVersionName(false)
                map["ci-brand"] = Build.BRAND
                map["android-channel"] = Services.getAppEnvironment().getChannel()
                map["ci-sysver"] = "${Build.VERSION.RELEASE}"
                map["ci-model"] = Build.MODEL
                map["ci-strokemode"] = strokeMode.toString()
                // ci-nettype and ci-courseid are added only when an AuthProvider resolves. If it
                // is the one from getDeviceProvider, ci-nettype is the mapped network code and
                // ci-courseid is empty.
                val authProvider = Services.resolve(AuthProvider::class.java)
                if (authProvider != null) {
                    val netType = authProvider.refreshToken
                    val courseId = authProvider.accessToken
                    map["ci-nettype"] = netType
                    map["ci-courseid"] = courseId
                }
                return map
            }

    }
    fun getDeviceProvider() = object : AuthProvider {
        // Maps the current network type to a numeric code through NetworkTypeMapper and returns it
        // as text.
        override fun getRefreshToken(): String =
            NetworkTypeMapper.getNetworkCode(NetworkTypeUtils.getNetworkType(getAppContext())).toString()
        override fun getAccessToken(): String = ""
    }
    fun getToastProvider() = object : PageNavigator {
        // Both methods forward their arguments unchanged to ToastUtils; only showToastAt passes a
        // gravity.
        override fun showToast(context: Context?, text: String, duration: Int) {
            ToastUtils.showToastPosition(context,text,duration)
        }

        override fun showToastAt(context: Context?, text: String, duration: Int, gravity: Int) {
            ToastUtils.showToastDefault(context,text,duration,gravity)
        }
    }

    /**
     * Returns a marker with no members, so callers get a non-null object with no behaviour;
     * getNullTrackProvider does the same for ModuleMarker.
     */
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
     /**
      * Unlike the other provider getters, this returns the same singleton on every call.
      */
     fun getRootPathProvider(): EventMarker {
         return RootPathProvider
     }

    /**
     * The app's name as the server knows it; the privacy page is resolved from it.
     */
    fun getAppNameProvider() = object : AppNameProvider {
        override fun getAppName(): String = "genyuanxue"
    }


     /**
      * Declared nullable, yet it always returns the HostApplication instance from getHostContext.
      */
     fun getAppContext(): Context? = getHostContext()
    private fun getHostContext(): Context {
        return HostApplication.getInstance()
    }

    fun getUserProvider(): UserInfoProvider {
        return object : UserInfoProvider {
            override fun getUserInfo(): UserInfo? {
                // Never null: until a user is set the live data gives a fresh, logged-out UserInfo.
                return UserLiveData.getOrCreate().value
            }
        }
    }
}
