package com.ximalaya.ting.android.xmtrace.exception;

/**
 * The collector has nothing newer than what the client holds (HTTP 304).
 */
public class NotModifiedException extends Exception {

    public NotModifiedException(String message) {
        super(message);
    }
}
