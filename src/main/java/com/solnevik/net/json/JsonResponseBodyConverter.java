/*
 * Reads a whole response body as UTF-8 text, then parses it with fastjson into the type given at
 * construction.
 */
package com.solnevik.net.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import okio.BufferedSource;
import okio.Okio;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String bodyString;
        try {
            bodyString = bufferedSource.readUtf8();
        } finally {
            // Closed in finally so the body's source is released even when reading fails. Parsing
            // then works on the string already copied out.
            bufferedSource.close();
        }
        return JSON.parseObject(bodyString, type);
    }
}
