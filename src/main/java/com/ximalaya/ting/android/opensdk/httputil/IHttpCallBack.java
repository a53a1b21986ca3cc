package com.ximalaya.ting.android.opensdk.httputil;

import com.ximalaya.ting.android.car.base.ErrorResponse;

import okhttp3.Response;

/**
 * Callback of an HTTP call: the raw response of any status, or a failure that produced none.
 */
public interface IHttpCallBack {

    void onResponse(Response response);

    void onFailure(ErrorResponse errorResponse);
}
