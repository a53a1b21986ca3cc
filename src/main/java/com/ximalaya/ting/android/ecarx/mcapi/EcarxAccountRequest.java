/*
 * Signs the app into the car account through a chain of three asynchronous requests. exchangeToken
 * posts the auth code for a GidTokenBean, saves its openId as union_id and passes openId and
 * access token to autoLogin, whose POST returns a GidBean; simpleLogin trades that bean's token
 * for an SSO login, stores the resulting access token, profile and age, and hands the login info
 * to LoginService. The outcome goes out on the default EventBus as EnabledFlag(true) at the end of
 * simpleLogin, or EnabledFlag(false) from its error branches; an empty auth code returns before
 * any event.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.ecarx.mcapi.model.GidBean;
import com.ximalaya.ting.android.ecarx.mcapi.model.GidTokenBean;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.login.request.RequestFactory;

import okhttp3.Request;
import okhttp3.Response;

import java.util.HashMap;
import java.util.Map;

public class EcarxAccountRequest {
    /**
     * 车机账户登录
     */
    private static void autoLogin(final String openId, final String accessToken, final ResponseCallback<GidBean> callback) {
        // Only ApiException thrown while building the request is caught here and reported with its
        // own code and message; HTTP outcomes arrive through the async callback instead.
        try {
            // Missing values fail fast with status -2, kept apart from the -1 used for network and
            // parse failures below; exchangeToken lands here when the token response lacks an
            // openId or access token.
            if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                callback.onError(new ErrorResponse(-2, "params error"));
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("open_id", openId);
            params.put("geely_access_token", accessToken);
            params.put("env", "production");
            // String concatenation converts the device id to a String for the form map.
            params.put("device_id", CommonRequest.getInstance().getDeviceId() + "");

            Request request = RequestFactory.buildPostRequest("https://api.service.example/car/auto-login", params).build();
            BaseCall.getInstance().doAsync(request, new IHttpCallBack() {

                @Override
                public void onFailure(ErrorResponse error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    // With no callback the response is not read at all.
                    if (callback != null) {
                        HttpResult httpResult = new HttpResult(response);
                        // Only status 200 is parsed; any other status reports -1 without reading
                        // the body.
                        if (httpResult.getStatusCode() == 200) {
                            try {
                                String body = httpResult.readBody();
                                // Gson returns null for an empty body, so onSuccess can receive
                                // null; the callback in exchangeToken treats that as failure.
                                callback.onSuccess(new Gson().fromJson(body, GidBean.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(new ErrorResponse(-1, "解析失败"));
                            }
                        } else {
                            callback.onError(new ErrorResponse(-1, "网络异常"));
                        }
                    }
                }
            });
        } catch (ApiException e) {
            callback.onError(new ErrorResponse(e.getErrorCode(), e.getMessage()));
        }
    }

    public static void exchangeToken(String authCode) {
        // An empty code returns silently, so no EnabledFlag is posted for it.
        if (TextUtils.isEmpty(authCode)) {
            return;
        }
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("packageName", "YOUR_PACKAGE_NAME");
        headerMap.put("authorize_type", "token");
        headerMap.put("checkCode", "YOUR_CHECK_CODE");
        Request request;
        try {
            // A failure while building the request posts EnabledFlag(false) and stops before any
            // network call.
            request = McRequestBuilder.buildJsonRequest("https://api.xchanger.cn/auth_center/oauth2/access_token/YOUR_ECARX_APP_ID", authCode, headerMap).build();
        } catch (ApiException e) {
            e.printStackTrace();
            org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
            return;
        }
        BaseCall.getInstance().doAsync(request, new IHttpCallBack() {

            @Override
            public void onFailure(ErrorResponse error) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
            }

            @Override
            public void onResponse(Response response) {
                HttpResult httpResult = new HttpResult(response);
                if (httpResult.getStatusCode() == 200) {
                    try {
                        String body = httpResult.readBody();
                        GidTokenBean gidToken = new Gson().fromJson(body, GidTokenBean.class);
                        // A null bean, such as from an empty body, ends the chain with
                        // EnabledFlag(false).
                        if (gidToken == null) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
                            return;
                        }

                        String unionId = gidToken.getOpenId();
                        // union_id is written only for a non-empty openId, but autoLogin is still
                        // called and rejects an empty one with status -2.
                        if (!TextUtils.isEmpty(unionId)) {
                            CarPrefs.putString("union_id", unionId);
                        }

                        autoLogin(gidToken.getOpenId(), gidToken.getAccessToken(), new ResponseCallback<GidBean>() {
                            @Override
                            public void onSuccess(GidBean data) {
                                // A parsed auto-login bean moves on to the SSO step; a null one
                                // fails the chain.
                                if (data != null) {
                                    EcarxAccountRequest.simpleLogin(data);
                                } else {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
                                }
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
                                Log.w("EcarXRequest", "onError: " + error.getStatus());
                                Log.w("EcarXRequest", "getMainToken onError: " + error.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
                    }
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
                    Log.w("EcarXRequest", "getStatusCode onError: " + httpResult.getStatusCode());
                }
            }
        });
    }

    public static void simpleLogin(final GidBean gid) {
        final String token = gid.getToken();
        final long uid = gid.getId();
        // Both a token and a non-zero uid are required; a negative uid passes here but is later
        // kept out of the token store by the uid > 0 check.
        if (TextUtils.isEmpty(token) || uid == 0) {
            Log.w("EcarXRequest", "replaceToken: token is null or uid :" + uid);
            org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("redirect_uri", "http://www.app.example");
        params.put("sso_code", token);
        // onSuccess treats the response as the redirect URI, then #, then &-separated key=value
        // pairs.
        CommonRequest.requestSsoLoginAsync(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    Log.w("EcarXRequest", "simpleLogin  s:" + data);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
                    return;
                }

                String access_token = "";
                String expires_in = "";
                for (String contrk : data.replace("http://www.app.example#", "").split("&")) {
                    if (contrk.contains("access_token=")) {
                        access_token = contrk.replace("access_token=", "");
                    } else if (contrk.contains("expires_in=")) {
                        expires_in = contrk.replace("expires_in=", "");
                    }
                }

                // A missing expires_in becomes 0, which keeps the token out of the store below.
                long expiresInLiong = TextUtils.isEmpty(expires_in) ? 0 : Long.parseLong(expires_in);

                // The token and SSO code are saved only when all three values are usable, yet the
                // profile and the success flag below are written either way.
                if (!TextUtils.isEmpty(access_token) && expiresInLiong > 0 && uid > 0) {
                    AccessTokenStore.getInstance().saveToken(access_token, "", expiresInLiong, String.valueOf(uid));
                    AccessTokenStore.getInstance().saveSsoCode(token, "http://www.app.example");
                }

                LoginInfoModel loginInfo = new LoginInfoModel();
                loginInfo.setUid(uid);
                loginInfo.setNickname(gid.getNickName());
                loginInfo.setLargeLogo(gid.getAvatarUrl());
                loginInfo.setMiddleLogo(gid.getAvatarUrl());
                loginInfo.setSmallLogo(gid.getAvatarUrl());
                loginInfo.setVip(gid.isVip());
                CarPrefs.putString("GKUI_AVATAR", gid.getAvatarUrl());
                CarPrefs.putString("GKUI_NICK_NAME", gid.getNickName());
                ModuleRegistry.getModule(LoginService.class).setLoginInfo(loginInfo);
                int age = gid.getAge();
                // An age of 0 is stored as 28, the same value the logout receiver in McAuthHelper
                // writes to gid_age.
                if (age == 0) {
                    age = 28;
                }
                Log.w("EcarXRequest", "age:" + age);
                CarPrefs.putInt("gid_age", age);
                org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(true));
            }

            @Override
            public void onError(ErrorResponse error) {
                // SSO errors end the chain with EnabledFlag(false) and log the status and message.
                org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledFlag(false));
                Log.w("EcarXRequest", "simpleLogin onError :" + error.getStatus());
                Log.w("EcarXRequest", "simpleLogin onError :" + error.getMessage());
            }
        });
    }
}
