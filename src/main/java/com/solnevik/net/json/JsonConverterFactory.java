package com.solnevik.net.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k.g0;
import k.i0;

import m.h_2;
import m.u;

public class JsonConverterFactory extends h_2.a {
    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public h_2<i0, ?> a(Type type, Annotation[] annotations, u retrofit) {
        // Only exact JSONObject or JSONArray types match. Subclasses, generic types and all other
        // types get null.
        if (type == JSONObject.class || type == JSONArray.class) {
            return new JsonResponseBodyConverter<>(type);
        }
        return null;
    }

    /**
     * Returns null for every request type, so JsonRequestBodyConverter is never created from here.
     */
    @Override
    public h_2<?, g0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        return null;
    }
}
