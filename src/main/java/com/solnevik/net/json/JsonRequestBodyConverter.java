package com.solnevik.net.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import k.a0;
import k.g0;

import m.h_2;

public class JsonRequestBodyConverter<T> implements h_2<T, g0> {
    private static final a0 mediaType = a0.b("application/json; charset=UTF-8");

    @Override
    public g0 a(T value) throws IOException {
        // fastjson writes the value as UTF-8 JSON bytes under the shared application/json media
        // type.
        return g0.create(mediaType, JSON.toJSONBytes(value));
    }
}
