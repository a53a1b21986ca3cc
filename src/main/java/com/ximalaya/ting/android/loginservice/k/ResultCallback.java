/*
 * Receives a request's result as a model, or an error code with a message.
 */
package com.ximalaya.ting.android.loginservice.k;

/**
 * 对网络请求的接口回调
 */
public interface ResultCallback<T> {

    void onSuccess(T model);

    void onError(int errorCode, String msg);
}
