/*
 * Retrofit response converter: reads the whole body into a String, parses it leniently with the
 * given type adapter, and always closes the body.
 */
package com.velnovio.data_module.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads a response body leniently as JSON.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() buffers the full body in memory and decodes it with the body's declared
        // charset, UTF-8 if none is given.
        JsonReader jsonReader = new JsonReader(new StringReader(value.string()));
        try {
            jsonReader.setLenient(true);
            return adapter.read(jsonReader);
        } finally {
            // Runs whether or not parsing throws, releasing the underlying connection.
            value.close();
        }
    }
}
