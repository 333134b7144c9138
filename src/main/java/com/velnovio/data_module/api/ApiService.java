package com.velnovio.data_module.api;

import com.velnovio.data_module.enitiy.ApiResponse;
import com.velnovio.data_module.enitiy.QRCodeEntity;
import com.velnovio.data_module.enitiy.VersionCheck;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.o;

/**
 * Both calls are suspend-style: the result arrives through the Continuation and the Object return
 * carries it.
 */
public interface ApiService {

    /**
     * @return 版本检测更新
     */
    @o("/source/applet/version/upgrade/check")
    Object checkVersionUpgrade(Continuation<? super ApiResponse<VersionCheck>> continuation);

    /**
     * @return 创建电视端二维码
     */
    @o("/source/common/tv/qrcode")
    Object createQrCode(@retrofit2.http.a RequestBody body, Continuation<? super ApiResponse<QRCodeEntity>> continuation);
}
