package com.velnovio.data_module.api

import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.QRCodeEntity
import com.velnovio.data_module.enitiy.VersionCheck
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both calls are suspend functions: Retrofit runs the request and the ApiResponse is their result.
 */
interface ApiService {

    /**
     * @return 版本检测更新
     */
    @POST("/source/applet/version/upgrade/check")
    suspend fun checkVersionUpgrade(): ApiResponse<VersionCheck>

    /**
     * @return 创建电视端二维码
     */
    @POST("/source/common/tv/qrcode")
    suspend fun createQrCode(@Body body: RequestBody): ApiResponse<QRCodeEntity>
}
