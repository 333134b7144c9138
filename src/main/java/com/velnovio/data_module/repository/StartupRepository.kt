/*
 * Runs the startup network calls, a version check and a QR code request, through one lazily built
 * ApiService. Each call is wrapped in executeHttp, so both return an ApiResponse.
 */
package com.velnovio.data_module.repository

import com.alibaba.fastjson.JSONObject
import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.ApiService
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.QRCodeEntity
import com.velnovio.data_module.enitiy.VersionCheck
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class StartupRepository : BaseRemoteRepository() {

    private val service: ApiService by lazy {
        BaseRetrofitClient().getService(ApiService::class.java)
    }

    suspend fun checkUpdate(): ApiResponse<VersionCheck> {
        return executeHttp {
            service.checkVersionUpgrade()
        }
    }

    /**
     * Packs the four arguments into a JSON object with the keys deviceInfo, ip, port and deviceId,
     * and port stays a number in the JSON.
     */
    suspend fun getQRCode(deviceInfo: String, ip: String, port: Int, deviceId: String): ApiResponse<QRCodeEntity> {
        return executeHttp {
            val jsonObject= JSONObject()
            jsonObject.put("deviceInfo",deviceInfo)
            jsonObject.put("ip",ip)
            jsonObject.put("port",port)
            jsonObject.put("deviceId",deviceId)
            // The fastjson string is sent as a request body with the application/json media type.
            val body = jsonObject.toString().toRequestBody("application/json".toMediaTypeOrNull())
            service.createQrCode(body)
        }
    }

}
