/*
 * Turns a Retrofit call into its response body by running it synchronously on the calling thread.
 * An unsuccessful response, or anything thrown while executing, is raised as NetworkException.
 */
package com.solnevik.net.call;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

public class BodyCallAdapter<R> implements CallAdapter<R, R> {

    private Type type;

    public BodyCallAdapter(Type type) {
        this.type = type;
    }

    @Override
    public Type responseType() {
        return type;
    }

    @Override
    public R adapt(Call<R> call) {
        try {
            Response<R> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                throw new NetworkException(response);
            }
        } catch (NetworkException networkException) {
            // Rethrown as is, so the exception from the unsuccessful-response branch keeps its
            // Response and is not wrapped again by the catch below.
            throw networkException;
        } catch (Throwable throwable) {
            throw new NetworkException(throwable);
        }
    }
}
