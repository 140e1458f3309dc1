package com.solnevik.net.call;

import java.lang.reflect.Type;

import m.d;
import m.e_2;
import m.t;

/**
 * Every failure leaves as NetworkException. One already thrown passes through unchanged, and any
 * other throwable is wrapped, so callers catch a single type.
 */
public class BodyCallAdapter<R> implements e_2<R, R> {

    private Type type;

    public BodyCallAdapter(Type type) {
        this.type = type;
    }

    @Override
    public Type a() {
        return type;
    }

    @Override
    public R a(d<R> call) {
        try {
            t<R> response = call.execute();
            if (response.e()) {
                return response.a();
            } else {
                throw new NetworkException(response);
            }
        } catch (NetworkException networkException) {
            throw networkException;
        } catch (Throwable throwable) {
            throw new NetworkException(throwable);
        }
    }
}
