/*
 * Generic request callback that receives either the result through onSuccess or an ErrorResponse
 * through onError.
 */
package com.ximalaya.ting.android.car.base;

/**
 * 请求回调
 */
public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onError(ErrorResponse errorResponse);
}
