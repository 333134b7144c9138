/*
 * In debug builds, and only while the stored "is_mock" preference is true, redirects requests
 * whose path is in a fixed table to a mock base URL; all other requests pass through unchanged.
 * The table is filled once in the constructor, so the mock base URL is read from device info at
 * construction time, not per request.
 */
package com.velnovio.data_module.interceptor;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.velnovio.proxy.Services;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为配置过Mock的接口做请求
 */
public class MockInterceptor implements Interceptor {

    public static String MOCK_KEY = "is_mock";
    public Map<String,String> mockPaths;

    public MockInterceptor(){
        mockPaths = new HashMap<>();
        mockPaths.put("client/upgrade/check", Services.getDeviceInfo().getMockBaseUrl());
        mockPaths.put("netdisk/search", Services.getDeviceInfo().getMockBaseUrl());
        mockPaths.put("user/permission/info", Services.getDeviceInfo().getMockBaseUrl());
        mockPaths.put("course/room/check", Services.getDeviceInfo().getMockBaseUrl());
        mockPaths.put("course/room/connect", Services.getDeviceInfo().getMockBaseUrl());
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        if(Services.isDebug()){
            return  rewriteMockRequest(chain);
        }else {
            return chain.proceed(chain.request());
        }
    }

        public Response rewriteMockRequest(Chain chain) throws IOException {
             // The preference is read on every request, so switching mocking on or off takes
             // effect without rebuilding the client.
             if(!Services.getPreferenceStore().getBoolean(MOCK_KEY,false)){
                 return chain.proceed(chain.request());
             }
            Request request = chain.request();
            String path = request.url().uri().getPath();
            // URI paths begin with "/", so the first character is dropped here: "/netdisk/search"
            // becomes "netdisk/search", the form used as the map keys.
            if(!path.startsWith("\\/")){
                path = path.substring(1,path.length());
            }
            if(mockPaths.containsKey(path)){
                String url =  mockPaths.get(path);
                // The stripped path is appended directly to the base URL. A base that does not
                // start with "http" leaves the request unchanged, but the log line below still
                // runs.
                if(url.startsWith("http") || url.startsWith("https")){
                    request = request.newBuilder().url(url+path).build();
                }
                Log.i("ApiMockInterceptor", "mock path :" + path + " to url : " + request.url().uri().toString());
            }
            return chain.proceed(request);

    }
}
