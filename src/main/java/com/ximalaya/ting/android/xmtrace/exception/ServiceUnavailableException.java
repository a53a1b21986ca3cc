package com.ximalaya.ting.android.xmtrace.exception;

/**
 * The collector answered 5xx; retryAfter is its Retry-After header, or null.
 */
public class ServiceUnavailableException extends Exception {

    private final String retryAfter;

    public ServiceUnavailableException(String message, String retryAfter) {
        super(message);
        this.retryAfter = retryAfter;
    }

    public String getRetryAfter() {
        return retryAfter;
    }
}
