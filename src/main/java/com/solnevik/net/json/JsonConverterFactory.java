/*
 * Retrofit converter factory that handles only responses declared exactly as fastjson JSONObject
 * or JSONArray, parsing them through JsonResponseBodyConverter. For every other response type and
 * for all request bodies it returns null, which makes Retrofit try the next registered factory.
 */
package com.solnevik.net.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {
    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Identity comparison, so subclasses and other types fall through to null.
        if (type == JSONObject.class || type == JSONArray.class) {
            return new JsonResponseBodyConverter<>(type);
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return null;
    }
}
