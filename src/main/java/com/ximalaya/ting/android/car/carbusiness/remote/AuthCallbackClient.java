/*
 * Performs a two-step authorization-code login whose result is a LoginResponse. postRequest signs
 * a form POST and sends it; when a response arrives, exchangeAuthCode reads the "code" query
 * parameter from the request that produced it, signs a token request with the client id, secret,
 * device id and that code, and executeTokenRequest posts it and parses the body. Errors at each
 * step reach the callback through CommonRequest.delivery, except an ApiException while building
 * the first request, which calls callback.onError directly. The two static URL fields are the only
 * state, and AccountApi.ssoLogin reads redirectUrl.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenBaseCall;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.RequestFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AuthCallbackClient {
    private static String callbackUrl = "https://api.vendor.example/xy-os-console/xy-os-ucenter/account/auth-callback/";
    /**
     * Serves as redirect_url in ssoLogin.
     */
    public static String redirectUrl = "" + callbackUrl;

    /**
     * 用响应中的 code 换取登录信息
     *
     * @param httpClient 上一步请求的响应
     * @param callback
     */
    private static void exchangeAuthCode(okhttp3.Response httpClient, ResponseCallback<LoginResponse> callback) {
        // After OkHttp follows redirects, response.request() is the last request made, so a code
        // put on a redirect target's URL can be read here; queryParameter returns null when the
        // parameter is missing.
        try {
            // 从响应对应的请求中取出 code 参数
            String code = httpClient.request().url().queryParameter("code");
            HashMap<String, String> params = new HashMap<>();
            okhttp3.Request request;
            try {
                params.put("client_id", CommonRequest.getInstance().getClientId());
                params.put("client_secret", CommonRequest.getInstance().getClientSecret());
                params.put("device_id", CommonRequest.getInstance().getDeviceId());
                params.put("grant_type", "authorization_code");
                params.put("code", code);
                // The token request is signed with the client secret like the first request, and
                // the form content type is set to match.
                okhttp3.Request.Builder requestBuilder = RequestFactory.buildSignedRequest(LoginUrls.getTokenUrl(), params, CommonRequest.getInstance().getClientSecret(), true);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded");
                request = requestBuilder.build();
            } catch (ApiException e) {
                // Building errors end the method after one report, so no token request is sent; a
                // null callback just skips the report.
                if (callback != null) CommonRequest.delivery.postError(new ErrorResponse(e.getErrorCode(), e.getMessage()), callback);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null)
                    CommonRequest.delivery.postError(new ErrorResponse(-1, e.getMessage()), callback);
                return;
            }
            executeTokenRequest(request, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取qr_code
     */
    public static void postRequest(String url, Map<String, String> params, ResponseCallback<LoginResponse> callback) {
        okhttp3.Request request = null;
        try {
            okhttp3.Request.Builder requestBuilder = RequestFactory.buildSignedPostRequest(url, params, CommonRequest.getInstance().getClientSecret(), true);
            requestBuilder.header("Content-Type", "application/x-www-form-urlencoded");
            request = requestBuilder.build();
        } catch (ApiException e) {
            if (callback != null) {
                // This path reports on the calling thread through onError, while the other
                // failures go through CommonRequest.delivery.
                callback.onError(new ErrorResponse(e.getErrorCode(), e.getMessage()));
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                CommonRequest.delivery.postError(new ErrorResponse(-1, e.getMessage()), callback);
            return;
        }
        // The request is only sent when building it succeeded, since both catch blocks return
        // first.
        executeRequest(url, params, callback, request);
    }

    private static void executeRequest(String url, Map<String, String> params, ResponseCallback<LoginResponse> callback, okhttp3.Request request) {
        AccessTokenBaseCall.requestAsync(request, new IHttpCallBack() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                CommonRequest.delivery.postError(errorResponse, callback);
            }

            @Override
            public void onResponse(okhttp3.Response response) {
                // Any response, whatever its status, goes on to the code exchange; only transport
                // failures reach onFailure.
                exchangeAuthCode(response, callback);
            }
        }, params, CommonRequest.getInstance().getClientSecret(), url);
    }


    private static void executeTokenRequest(okhttp3.Request request, HashMap params, ResponseCallback<LoginResponse> callback) {
        AccessTokenBaseCall.requestAsync(request, new IHttpCallBack() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                CommonRequest.delivery.postError(errorResponse, callback);
            }

            @Override
            public void onResponse(okhttp3.Response response) {
                String json = null;
                try {
                    // Reading the body can throw IOException, which is reported with code -1 and
                    // stops before parsing.
                    HttpResult result = new HttpResult(response);
                    json = result.readBody();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null)
                        CommonRequest.delivery.postError(new ErrorResponse(-1, e.getMessage()), callback);
                    return;
                }
                // The token response body is parsed into a LoginResponse and posted as the success
                // result only when a callback was given.
                LoginResponse mQRCodeInfoResponse = JsonUtils.fromJson(json, LoginResponse.class);
                if (null != callback) {
                    CommonRequest.delivery.postSuccess(callback, mQRCodeInfoResponse);
                }
            }
        }, params, CommonRequest.getInstance().getClientSecret(), LoginUrls.getTokenUrl());
    }
}
