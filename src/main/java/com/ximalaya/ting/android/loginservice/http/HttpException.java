package com.ximalaya.ting.android.loginservice.http;

import com.ximalaya.ting.android.loginservice.k.ApiException;

/**
 * A failed HTTP call of the login SDK's HttpProvider.
 */
public class HttpException extends ApiException {
    public HttpException(int code, String message) {
        super(code, message);
    }
}
