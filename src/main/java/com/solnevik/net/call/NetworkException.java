/*
 * Unchecked failure that holds either the unsuccessful Response or a wrapped cause. getMessage
 * returns one fixed string whichever constructor was used.
 */
package com.solnevik.net.call;

import retrofit2.Response;

public class NetworkException extends RuntimeException {
    private Response response;

    public <R> NetworkException(Response<R> response) {
        this.response = response;
    }

    /**
     * Null when the exception was built from a Throwable, because only the Response constructor
     * sets this field.
     */
    public Response getResponse() {
        return response;
    }

    public NetworkException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }

    @Override
    public String getMessage() {
        return "网络错误";
    }
}
