/*
 * Adds a set of device and client headers to each outgoing request and, when the body is
 * form-encoded, rewrites that body as JSON. Header values come from the registered HeaderProvider
 * and are URL-encoded before they are attached. Each form field becomes a JSON property. A value
 * that carries the marker token is split into a raw value and a class name, so it can be stored as
 * an int, long or boolean instead of a string, and repeated typed names are merged into an array.
 */
package com.velnovio.data_module.interceptor;

import com.velnovio.proxy.HeaderProvider;
import com.velnovio.proxy.Services;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonParamInterceptor implements Interceptor {
    private static String urlEncodeValue(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);

            if (c > 0x1f && c < 0x7f) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }

        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return out.toString();
        }
    }

    /**
     * Adds a value under a name without overwriting it. The first value is stored directly, a
     * second one turns the entry into an array of both, and later ones are appended, so typed
     * fields a=1, a=2, a=3 end up as [1,2,3].
     */
    private void putJsonValue(JSONObject json, String name, Object value) throws JSONException {
        if (json.has(name)) {
            Object object = json.opt(name);
            if (object instanceof JSONArray) {
                ((JSONArray) object).put(value);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(object).put(value);
                json.put(name, jsonArray);
            }
        } else {
            json.put(name, value);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The headers are added with addHeader, so a request that already carries one of these
        // names ends up with two values for it.
        Map<String,String> headers = Services.resolve(HeaderProvider.class).getHeaders();
        Request.Builder requestBuilder = chain.request().newBuilder()
                .addHeader("deviceId", urlEncodeValue(headers.get("deviceId")))
                .addHeader("clientType", urlEncodeValue(headers.get("clientType")))
                .addHeader("ver", urlEncodeValue(headers.get("ver")))
                .addHeader("ci-nettype", urlEncodeValue(headers.get("ci-nettype")))
                .addHeader("ci-brand", urlEncodeValue(headers.get("ci-brand")))
                .addHeader("android-channel", urlEncodeValue(headers.get("android-channel")))
                .addHeader("ci-sysver", urlEncodeValue(headers.get("ci-sysver")))
                .addHeader("ci-model", urlEncodeValue(headers.get("ci-model")));

        RequestBody requestBody = chain.request().body();
        // Only form bodies are converted; any other body, and a request with no body, keeps its
        // original payload.
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < formBody.size(); i++) {
                String value = formBody.value(i);
                // Typed fields arrive as value, marker, class name: "42" + marker +
                // "java.lang.Integer" splits into ["42", "java.lang.Integer"] and is stored as the
                // number 42. A missing or unloadable class name is reported to the stats logger,
                // and the field is left out of the JSON.
                if (value.contains("_@%p%x%x%@_")) {
                    String[] values = value.split("_@%p%x%x%@_");
                    Class clazz = null;
                    try {
                        clazz = Class.forName(values[1]);
                    } catch (Exception e) {
                        Services.getStatsLogger().recordError(CommonParamInterceptor.class.getName(), e.getMessage() +  "value:" + value);
                        e.printStackTrace();
                    }
                    if (clazz != null) {
                        try {
                            // A non-numeric value makes Integer.valueOf or Long.valueOf throw
                            // NumberFormatException, which the JSONException handler does not
                            // catch. Boolean.valueOf gives false for anything but "true" in any
                            // case, and any other class keeps the raw string.
                            if (clazz == Integer.class) {
                                putJsonValue(jsonObject, formBody.name(i), Integer.valueOf(values[0]));
                            }  else  if (clazz == Long.class) {
                                putJsonValue(jsonObject, formBody.name(i), Long.valueOf(values[0]));
                            } else if (clazz == Boolean.class) {
                                putJsonValue(jsonObject, formBody.name(i), Boolean.valueOf(values[0]));
                            } else {
                                putJsonValue(jsonObject, formBody.name(i), values[0]);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Plain fields use put, so a repeated name keeps only its last value,
                        // unlike the merging typed path above.
                        jsonObject.put(formBody.name(i), formBody.value(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // post() sets the method to POST and replaces the body with the JSON text, sent as
            // application/json.
            requestBuilder.post(RequestBody.create(MediaType.get("application/json; charset=UTF-8"), jsonObject.toString()));
        }
        return chain.proceed(requestBuilder.build());
    }

}
