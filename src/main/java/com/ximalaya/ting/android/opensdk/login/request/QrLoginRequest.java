/*
 * Runs a QR-code login in two stages that share state through SharedPreferences. fetchQrCode and
 * fetchQrCodeBitmap request a signed QR image, save its qrcode_id response header under QR_CODE_ID
 * and deliver the decoded Bitmap. authorizeQrLogin comes after: it reads that stored id, signs the
 * parameters and posts them to the authorize URL. A 302 answer carries an authorization code in
 * its Location header, which is then exchanged at the token URL for a LoginResponse. Results from
 * the network callbacks reach the caller through CommonRequest.delivery. buildAuthParams yields
 * the same signed base parameters for other callers.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import app.net.sign.ParamSigner;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.opensdk.constants.Constants;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenBaseCall;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.Tls12Support;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QrLoginRequest {

    /**
     * The qrcode_id read below only matches the code the user scanned if fetchQrCodeBitmap has
     * stored it first, so this call must follow a successful QR fetch.
     */
    public static void authorizeQrLogin(Context context, ResponseCallback<LoginResponse> callback) throws ApiException {

        // 1. 准备参数

        Map<String, String> params = new HashMap<>();
        params.put("client_id", CommonRequest.getInstance().getClientId());
        params.put("response_type", "code");
        String qrCodeId = SharedPreferencesUtil.getInstance(context).getString("QR_CODE_ID");
        params.put("qrcode_id", qrCodeId);
        params.put("device_id", CommonRequest.getInstance().getDeviceId());
        params.put("client_os_type", "2");
        // A fresh nonce and the current time in milliseconds make the signed parameters differ
        // from one call to the next.
        params.put("nonce", AccessTokenStore.generateNonce(9));
        params.put("timestamp", System.currentTimeMillis() + "");

        // 2. 生成签名
        String sign = ParamSigner.signWithoutToken(CommonRequest.getInstance().getClientSecret(), params);
        params.put("sig", sign);

        // 3. 请求接口，拿取 authCode
        sendAuthorizeRequest(LoginUrls.getAuthorizeUrl(), params, callback);
    }

    /**
     * Returns the signed client, device, nonce and timestamp fields, without qrcode_id or
     * response_type. The map is a mutable HashMap, so callers may add entries, but anything added
     * after this point is not covered by sig.
     */
    public static Map<String, String> buildAuthParams() throws ApiException {
        // 1. 准备参数

        Map<String, String> params = new HashMap<>();
        params.put("client_id", CommonRequest.getInstance().getClientId());
        params.put("client_os_type", "2");
        params.put("device_id", CommonRequest.getInstance().getDeviceId());
        params.put("nonce", AccessTokenStore.generateNonce(9));
        params.put("timestamp", System.currentTimeMillis() + "");

        // 2. 生成签名
        String sign = ParamSigner.signWithoutToken(CommonRequest.getInstance().getClientSecret(), params);
        params.put("sig", sign);
        return params;
    }

    /**
     * 扫码签发授权码，拿到授权码之后
     * 如果扫码登录，再去换取 access_token
     */
    private static void sendAuthorizeRequest(String url, Map<String, String> params, final ResponseCallback<LoginResponse> callback) {

        // 非表单提交，外部提交的表单数据
        Request request = null;
        try {
            // Signs params again and builds a form-encoded POST. A signing or URL failure reported
            // as ApiException goes to the callback directly on the calling thread, not through
            // delivery.
            Request.Builder builder = RequestFactory.buildSignedPostRequest(url, params, CommonRequest.getInstance().getClientSecret(), true);
            builder.header("Content-Type", "application/x-www-form-urlencoded");
            request = builder.build();
        } catch (ApiException e) {
            if (callback != null) {
                callback.onError(new ErrorResponse(e.getErrorCode(), e.getMessage()));
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A separate client is built here with redirect following turned off, because the
        // authorization code is read from the 302 response itself. Following the redirect would
        // replace that response and lose its Location header.
        OkHttpClient.Builder ClientBuilder = new OkHttpClient().newBuilder();
        Tls12Support.enableTls12(ClientBuilder);
        ClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        ClientBuilder.followRedirects(false);
        ClientBuilder.followSslRedirects(false);

        OkHttpClient httpClient = ClientBuilder.build();
        // enqueue runs these callbacks on an OkHttp worker thread, so each outcome below is handed
        // to the callback through CommonRequest.delivery.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("QrLoginRequest", "authorize, request failed, error message = " + e.getMessage());

                if (callback != null) {
                    String message = "";
                    // Outside debug mode the message sent with error 604 is empty, so transport
                    // details are only passed on while debugging.
                    if (Constants.debugMode) {
                        message = e.getMessage();
                        if (TextUtils.isEmpty(message)) {
                            message = "";
                        }
                    }
                    CommonRequest.delivery.postError(new ErrorResponse(604, message), callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int code = response.code();
                // 302 获取授权码
                if (code == 302) {

                    String location = response.headers().get("Location");
                    // HttpUrl.parse returns null for a Location it cannot read as an absolute http
                    // or https URL, such as a relative path, and that ends the flow with error -2.
                    HttpUrl httpUrl = HttpUrl.parse(location);
                    if (httpUrl == null) {
                        if (callback != null) {
                            CommonRequest.delivery.postError(new ErrorResponse(-2, "parse code from Location failed,url=" + location), callback);
                        }
                        return;
                    }

                    // Example: a Location ending in ?code=abc123 gives code2 = "abc123". A
                    // Location with no code parameter gives null, which is reported as error -2.
                    String code2 = httpUrl.queryParameter("code");
                    if (TextUtils.isEmpty(code2)) {
                        if (callback != null) {
                            CommonRequest.delivery.postError(new ErrorResponse(-2, "parse code from Location failed,code=" + code2), callback);
                        }

                        return;
                    }

                    // 准备获取 AccessToken
                    Request request = null;
                    Map<String, String> params = new HashMap<>();

                    try {
                        params.put("client_id", CommonRequest.getInstance().getClientId());

                        // The token exchange sends the client secret as a form field and also
                        // signs with it. It uses grant_type authorization_code with the code just
                        // parsed.
                        params.put("client_secret", CommonRequest.getInstance().getClientSecret());
                        params.put("device_id", CommonRequest.getInstance().getDeviceId());
                        params.put("grant_type", "authorization_code");
                        params.put("code", code2);
                        params.put("redirect_uri", "http://www.baidu.com");

                        Request.Builder builder = RequestFactory.buildSignedPostRequest(LoginUrls.getTokenUrl(), params, CommonRequest.getInstance().getClientSecret(), true);
                        builder.header("Content-Type", "application/x-www-form-urlencoded");
                        request = builder.build();
                    } catch (ApiException e) {
                        if (callback != null) {
                            CommonRequest.delivery.postError(new ErrorResponse(e.getErrorCode(), e.getMessage()), callback);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            CommonRequest.delivery.postError(new ErrorResponse(-1, e.getMessage()), callback);
                        }
                        return;
                    }

                    AccessTokenBaseCall.requestAsync(request, new IHttpCallBack() {
                        @Override
                        public void onResponse(Response response) {
                            // 解析回调
                            // LoginResponse token 相应的载体，
                            // onSuccess认为，AccessToken已经拿到，可以开始请求用户的信息了
                            try {
                                // The body is parsed as a LoginResponse without checking the
                                // status code. A read failure or a body Gson cannot parse is
                                // delivered as error -1.
                                HttpResult httpResult = new HttpResult(response);
                                Gson gson = new Gson();
                                String json = httpResult.readBody();
                                LoginResponse loginResponse = gson.fromJson(json, LoginResponse.class);


                                if (callback != null) {
                                    CommonRequest.delivery.postSuccess(callback, loginResponse);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    CommonRequest.delivery.postError(new ErrorResponse(-1, e.getMessage()), callback);
                                }
                            }
                        }

                        @Override
                        public void onFailure(ErrorResponse errorResponse) {
                            CommonRequest.delivery.postError(errorResponse, callback);
                        }

                    }, params, CommonRequest.getInstance().getClientSecret(), LoginUrls.getTokenUrl());
                } else {
                    // string() reads the whole body and closes it. Its text becomes the error
                    // message, and the HTTP status becomes the error code.
                    String body = response.body().string();
                    CommonRequest.delivery.postError(new ErrorResponse(code, body), callback);
                }


            }
        });
    }

    /**
     * QR 码登录
     * @param callback 回调
     */
    public static void fetchQrCode(final Context context, Map<String, String> params,ResponseCallback<BitmapResponse> callback) {

        // Despite its name, responseBody holds the QR code endpoint from LoginUrls and is passed
        // straight on as the URL.
        String responseBody = LoginUrls.getQrCodeUrl();

        fetchQrCodeBitmap(context,responseBody, params, callback);
    }

    /**
     *
     * @param context 上下文
     * @param url 获取二维码的接口
     * @param params 获取二维码的参数
     * @param callback 回调
     */
    public static void fetchQrCodeBitmap(final Context context, final String url, final Map<String, String> params, final ResponseCallback<BitmapResponse> callback) {

        Request.Builder builder = null;

        try {
            // Adds a sig entry to the caller's params map and builds a GET that carries every
            // parameter in the query string.
            builder = RequestFactory.buildSignedGetRequest(url, params, CommonRequest.getInstance().getClientSecret());
        } catch (ApiException e) {
            callback.onError(new ErrorResponse(e.getErrorCode(), e.getMessage()));
            return;
        }

        builder.header("Content-Type", "application/x-www-form-urlencoded");
        final Request request = builder.build();

        AccessTokenBaseCall.requestAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                try {
                    // The header is saved because authorizeQrLogin later reads it back under
                    // QR_CODE_ID to tie the login to this image.
                    String qrcode_id = response.header("qrcode_id");
                    SharedPreferencesUtil.getInstance(context).saveString("QR_CODE_ID", qrcode_id);
                    // decodeStream returns null instead of throwing when the body is not a
                    // decodable image.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    CommonRequest.delivery.postSuccess(callback, new BitmapResponse(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        CommonRequest.delivery.postError(new ErrorResponse(-1, e.getMessage()), callback);
                    }
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // On failure, the request and message are logged under ParamSigner's class name as
                // the tag before the error is forwarded.
                Log.i(ParamSigner.class.getCanonicalName(),"------------");
                Log.i(ParamSigner.class.getCanonicalName(),"request: "+request);
                Log.i(ParamSigner.class.getCanonicalName(),"errorMessage: "+errorResponse.getMessage());
                Log.i(ParamSigner.class.getCanonicalName(),"------------");
                if (callback != null) {
                    CommonRequest.delivery.postError(errorResponse, callback);
                }
            }

        }, params, CommonRequest.getInstance().getClientSecret(), url);
    }

}
