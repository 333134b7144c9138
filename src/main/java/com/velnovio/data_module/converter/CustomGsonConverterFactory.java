/*
 * Retrofit converter factory that parses response bodies and writes JSON request bodies with one
 * Gson, and turns values for URL parts into strings. createDefault builds a Gson whose factory
 * gives every requested type a tree adapter backed by NoNullAdapter, while create wraps any Gson
 * it is given. The body converters resolve the adapter for the declared type and pass it to the
 * two converter classes in this package.
 */
package com.velnovio.data_module.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Description: retrofit 自定义解析器
 */

public class CustomGsonConverterFactory extends Converter.Factory {

    static Gson defaultGson = new Gson();

    /**
     * Create an instance whose Gson hands every type to {@link NoNullAdapter}.
     */
    public static CustomGsonConverterFactory createDefault() {
        NoNullAdapter noNullAdapter = new NoNullAdapter(defaultGson);
        Gson gsonParser = new GsonBuilder().registerTypeAdapterFactory(
                new TypeAdapterFactory() {
                    @Override
                    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                        // The tree adapter is built against defaultGson rather than the Gson being
                        // created, so the context and fallback delegate it uses come from plain
                        // default Gson.
                        return TreeTypeAdapter.newFactory(type, noNullAdapter).create(CustomGsonConverterFactory.defaultGson, type);
                    }
                }
        ).create();
        return create(gsonParser);
    }

    public static class ListAdapter implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // JsonElement.toString prints any empty object as "{}", so an empty object becomes an
            // empty ArrayList. Anything else is parsed by plain defaultGson, so adapters
            // registered elsewhere are not applied.
            boolean noData = json.toString().equals("{}");
            if (noData) {
                return new ArrayList<>();
            }
            return defaultGson.fromJson(json, typeOfT);
        }
    }

    private static class BaseEntityAdapter implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Same test as ListAdapter, but an empty object becomes null instead of an empty list.
            boolean noData = json.toString().equals("{}");
            if (noData) {
                return null;
            }
            return defaultGson.fromJson(json, typeOfT);
        }
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static CustomGsonConverterFactory create(Gson gson) {
        // A null gson throws NullPointerException with the message "gson == null".
        Objects.requireNonNull(gson, "gson == null");
        return new CustomGsonConverterFactory(gson);
    }

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Resolved on each call; Gson caches adapters per type, so repeat lookups are cheap.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter, type);

    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<Object, String>() {
            @Override
            public String convert(Object value) {
                // Strings pass through unchanged. Any other value becomes toString() plus a fixed
                // marker and its class name, e.g. Integer 42 gives
                // "42_@%p%x%x%@_java.lang.Integer".
                if (value instanceof String) {
                    return value.toString();
                }
                return value.toString() + "_@%p%x%x%@_" + value.getClass().getName();
            }
        };

    }
}
