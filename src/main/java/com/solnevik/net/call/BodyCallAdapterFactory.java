/*
 * Hands every service method a BodyCallAdapter for its declared return type, so calls return
 * parsed bodies directly.
 */
package com.solnevik.net.call;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class BodyCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return new BodyCallAdapter<>(returnType);
    }
}
