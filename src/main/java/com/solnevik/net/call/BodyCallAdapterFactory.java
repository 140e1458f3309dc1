package com.solnevik.net.call;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import m.e_2;
import m.u;

public class BodyCallAdapterFactory extends e_2.a {

    @Override
    public e_2<?, ?> a(Type returnType, Annotation[] annotations, u retrofit) {
        // Accepts every return type and never returns null.
        return new BodyCallAdapter<>(returnType);
    }
}
