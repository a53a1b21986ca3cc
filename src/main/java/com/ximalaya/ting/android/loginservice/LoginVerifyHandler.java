/*
 * Declares what an app implements for logins that stop for the user; LoginRequest keeps the
 * implementation only through a WeakReference, so the app must hold its own reference to it.
 */
package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.k.HttpProvider;
import com.ximalaya.ting.android.loginservice.k.ResultCallback;
import com.ximalaya.ting.android.loginservice.l.ResponseParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's part in logins that need the user: captcha, confirmation, frozen account.
 */
public interface LoginVerifyHandler {

    /**
     * Receives the reply JSON together with the provider, url, params, callback, ResponseParser
     * and HTTP method of the request in progress.
     */
    void imageVerificationCode(HttpProvider httpProvider, JSONObject response, String url, Map<String, String> params,
                               ResultCallback callback, ResponseParser parser, String method);

    void onLoginInfoReceived(LoginInfoModelNew loginInfo);

    void onLoginInfoConfirmed(LoginInfoModelNew loginInfo);

    /**
     * Takes the same request context as imageVerificationCode, plus the login info received.
     */
    void onLoginInfoRequest(LoginInfoModelNew loginInfo, HttpProvider httpProvider, String url, Map<String, String> params,
                            ResultCallback callback, ResponseParser parser, String method);

    void accountFroze(String message);

    void noSetPswd();

    void gotoVerficate(LoginInfoModelNew loginInfo);
}
