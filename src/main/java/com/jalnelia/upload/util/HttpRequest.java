/*
 * Sends one blocking GET or POST over HttpURLConnection with a set of extra headers, and keeps the
 * UTF-8 decoded response body for later reading. Callers fill the headers through setExt_headers
 * or getExt_headers, call sendRequest, and then read getHttp_body. The status code is the return
 * value, or -1 for an unsupported method, a malformed URL or any exception. Header values
 * containing Chinese text are URL-encoded, and the request is flagged with an extra header.
 */
package com.jalnelia.upload.util;

import android.text.TextUtils;

import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.StringUtils;
import com.jalnelia.upload.enums.XFileType;

import java.util.concurrent.ConcurrentHashMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public final class HttpRequest {

    public final static String TAG = "HttpRequest";

    private String http_body;
    /**
     * ConcurrentHashMap rejects null keys and values, so a map passed to setExt_headers that holds
     * a null throws during putAll.
     */
    private Map<String, String> ext_headers = new ConcurrentHashMap();

    public HttpRequest() {
    }

    public Map<String, String> getExt_headers() {
        return this.ext_headers;
    }

    public String getHttp_body() {
        return this.http_body;
    }

    public int sendRequest(String method, String url, byte[] data) {
        Logger.INFO("method=" + method + ",spec=" + url);
        // Clearing the body first means a failed call leaves an empty string instead of the
        // previous response.
        this.http_body = "";

        // Method names are compared case-sensitively, so "get" or "post" returns -1.
        if (!method.equals(UploadConstants.REQUEST_METHOD_GET) && !method.equals(UploadConstants.REQUEST_METHOD_POST)) {
            Logger.ERROR(String.format(Locale.US, "invalid http method=%s", method));
            return -1;
        }

        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            Logger.ERROR("catch url exception: " + e.getMessage());
            return -1;
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod(method);

            for (Map.Entry<String, String> me : this.ext_headers.entrySet()) {
                String value;
                /*含中文的请求头值需要url编码*/
                if (StringUtils.containsChinese(me.getValue())) {
                    value = StringUtils.urlEncode(me.getValue());
                    Logger.INFO("me.getValue():" + me.getValue() + "encode-value=" + value);
                    connection.setRequestProperty(UploadConstants.KEY_X_KEY_ENCODE, UploadConstants.VALUE_URL_ENCODE);
                } else {
                    value = me.getValue();
                }
                connection.setRequestProperty(me.getKey(), value);
            }

            // This check only logs: an Android log upload with an empty MD5 header still goes
            // ahead.
            if (XFileType.TYPE_ANDROID_LOG.equals(this.ext_headers.get(UploadConstants.KEY_X_KEY_FILE_TYPE)) && TextUtils.isEmpty(this.ext_headers.get(UploadConstants.KEY_X_KEY_FILE_MD5))) {
                DebugLog.debug(TAG, "md5为空：" + Collections.singletonList(this.ext_headers).toString());
            }

            connection.setDoInput(true);
            if (method.equals(UploadConstants.REQUEST_METHOD_GET)) {
                connection.setDoOutput(false);
            } else {
                connection.setDoOutput(true);
                // For POST, data is written exactly as given. A null array throws, is caught, and
                // the call returns -1.
                connection.getOutputStream().write(data);
            }

            int responseCode = connection.getResponseCode();
            InputStream is;
            // Codes of 400 and above read the error stream, so the server's error body still ends
            // up in http_body.
            if (responseCode >= 400) {
                is = connection.getErrorStream();
            } else {
                is = connection.getInputStream();
            }
            // An error status with no body has no error stream.
            if (is == null) {
                return responseCode;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];

            int size;
            try {
                while (-1 != (size = is.read(buffer))) {
                    baos.write(buffer, 0, size);
                }
            } finally {
                is.close();
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            this.http_body = new String(baos.toByteArray(), Charset.forName("UTF-8"));
            return responseCode;
        } catch (Exception e) {
            Logger.ERROR("catch http request exception: " + e.getMessage());
            return -1;
        }
    }

    /**
     * A null map is ignored and the current headers are kept; any other map replaces the headers
     * rather than merging with them.
     */
    public void setExt_headers(Map<String, String> ext_headers) {
        if (ext_headers == null) return;
        this.ext_headers.clear();
        this.ext_headers.putAll(ext_headers);
    }

    public void setHttp_body(String http_body) {
        this.http_body = http_body;
    }
}
