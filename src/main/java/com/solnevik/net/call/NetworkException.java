package com.solnevik.net.call;

import m.t;

public class NetworkException extends RuntimeException {
    private t response;

    public <R> NetworkException(t<R> response) {
        this.response = response;
    }

    /**
     * This is null when the exception was built from a Throwable.
     */
    public t getResponse() {
        return response;
    }

    public NetworkException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }

    /**
     * The text is fixed, so the cause's own message passed to super never shows here.
     */
    @Override
    public String getMessage() {
        return "网络错误";
    }
}
