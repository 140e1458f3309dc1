package com.solnevik.net.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import k.i0;

import m.h_2;

import okio.BufferedSource;
import okio.Okio;

public class JsonResponseBodyConverter<T> implements h_2<i0, T> {
    private final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T a(i0 value) throws IOException {
        // Reads the whole body into one UTF-8 string before parsing it into the requested type.
        BufferedSource bufferedSource = Okio.buffer(value.t());
        String bodyString = bufferedSource.readUtf8();
        bufferedSource.close();
        return JSON.parseObject(bodyString, type);
    }
}
