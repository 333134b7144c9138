/*
 * Retries a request that gets a non-2xx response, up to the number of times given in its TRY_COUNT
 * header.
 */
package com.velnovio.data_module.interceptor;

import android.text.TextUtils;

import com.velnovio.proxy.Services;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    String TAG = RetryInterceptor.class.getSimpleName();
    public static String RETRY_COUNT_KEY = "TRY_COUNT";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        int maxRetries;
        int retryCount;
        // A missing, empty or non-numeric header means no retries. "2" allows up to two retries,
        // so proceed is called at most three times.
        String  val = request.headers().get(RETRY_COUNT_KEY);
        if(!TextUtils.isEmpty(val)){
            try{
                maxRetries =  Integer.valueOf(val);
                retryCount = 0;
            }catch (Exception e){
                maxRetries = 0;
                retryCount = 0;
                e.printStackTrace();
            }
        }else {
            maxRetries = 0;
            retryCount = 0;
        }
        response = chain.proceed(request);
        // Only unsuccessful (non-2xx) responses are retried; an IOException from proceed
        // propagates at once, without a retry.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            /**埋点**/
            Services.getStatsLogger().recordTiming(TAG,"retry num:" +retryCount +"url:"+request.url());
            // The failed response is closed before the next attempt, so its body and connection
            // are released.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
