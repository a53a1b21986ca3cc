/*
 * Every public call queues one task on a single shared worker thread, so passport requests run one
 * at a time, in the order they were made. A task makes blocking HttpProvider calls, passes the
 * body through checked, parses it with Gson and then posts onSuccess or onError to the main
 * looper. A login task makes two calls in a row: it fetches a nonce, adds it to the form and posts
 * the login. A callback is therefore never called on the calling thread, even when the failure is
 * immediate.
 */
package com.ximalaya.ting.android.loginservice;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.k.ApiException;
import com.ximalaya.ting.android.loginservice.k.HttpProvider;
import com.ximalaya.ting.android.loginservice.k.ResultCallback;
import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The passport calls of the login SDK. The HttpProvider is synchronous, so each call runs on a
 * worker thread; the result reaches the callback on the main thread. A reply whose "ret" is not 0
 * is an error with its "msg".
 */
public class LoginRequest {

    /**
     * One thread for all calls, so a slow request holds back every later one, and the nonce fetch
     * and post of a login run back to back without other calls between them.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Held only weakly: when the app keeps no other reference to its handler, the handler can be
     * collected and get() then returns null.
     */
    private static WeakReference<LoginVerifyHandler> verifyHandler;

    public static void setVerifyHandler(WeakReference<LoginVerifyHandler> handler) {
        verifyHandler = handler;
    }

    public static void sendSmsCode(HttpProvider provider, Map<String, String> params, ResultCallback<SmsCodeResponse> callback) {
        post(provider, ApiUrls.getInstance().getSmsSendUrl(), params, callback, SmsCodeResponse.class);
    }

    public static void verifySmsCode(HttpProvider provider, Map<String, String> params, ResultCallback<VerifySmsResponse> callback) {
        post(provider, ApiUrls.getInstance().getSmsVerifyUrl(), params, callback, VerifySmsResponse.class);
    }

    /**
     * Logs in with the bizKey of a verified SMS code ({mobile, smsKey}).
     */
    public static void loginBySmsKey(HttpProvider provider, Map<String, String> params, ResultCallback<LoginInfoModelNew> callback) {
        loginWithNonce(provider, ApiUrls.getInstance().getQuickLoginUrl(), params, callback);
    }

    /**
     * {account, password (MD5)}.
     */
    public static void loginByPassword(HttpProvider provider, Map<String, String> params, ResultCallback<LoginInfoModelNew> callback) {
        loginWithNonce(provider, ApiUrls.getInstance().getPasswordLoginUrl(), params, callback);
    }

    /**
     * A login carries a one-time nonce from the passport.
     */
    private static void loginWithNonce(final HttpProvider provider, final String url, final Map<String, String> params,
                                       final ResultCallback<LoginInfoModelNew> callback) {
        EXECUTOR.execute(() -> {
            try {
                // The nonce is fetched with a GET and an empty parameter map; a ret other than 0
                // here ends the login before anything is posted and goes to the ApiException
                // branch.
                JSONObject nonce = checked(provider.get(ApiUrls.getInstance().getNonceUrl(), new HashMap<>()));
                // A copy, so adding the nonce never changes the caller's map.
                Map<String, String> form = new HashMap<>(params);
                // optString gives "" when the nonce reply has no nonce field, and the login is
                // still sent with that empty value.
                form.put("nonce", nonce.optString("nonce"));
                String body = provider.post(url, form);
                // The JSON is only used to check ret; the same body string is then parsed by Gson
                // into LoginInfoModelNew.
                checked(body);
                deliver(callback, new Gson().fromJson(body, LoginInfoModelNew.class));
            } catch (ApiException e) {
                // A passport refusal keeps its own ret and msg as code and message.
                fail(callback, e.getCode(), e.getMessage());
            } catch (Exception e) {
                // Any other failure (network, malformed JSON, Gson) is reported with code -1 and
                // the exception's message, which may be null.
                fail(callback, -1, e.getMessage());
            }
        });
    }

    private static <T> void post(final HttpProvider provider, final String url, final Map<String, String> params,
                                 final ResultCallback<T> callback, final Class<T> type) {
        EXECUTOR.execute(() -> {
            try {
                // Unlike a login, the caller's params are posted as they are, with no nonce.
                String body = provider.post(url, params);
                checked(body);
                deliver(callback, new Gson().fromJson(body, type));
            } catch (ApiException e) {
                fail(callback, e.getCode(), e.getMessage());
            } catch (Exception e) {
                fail(callback, -1, e.getMessage());
            }
        });
    }

    /**
     * The reply as JSON, or ApiException(ret, msg) when it reports a failure.
     */
    private static JSONObject checked(String body) throws Exception {
        // A null body from the provider becomes ApiException(-1, "empty response").
        if (body == null) {
            throw new ApiException(-1, "empty response");
        }
        JSONObject json = new JSONObject(body);
        // A reply without ret counts as success: {"uid":1} passes, while {"ret":3,"msg":"x"}
        // throws ApiException(3, "x").
        int ret = json.optInt("ret", 0);
        if (ret != 0) {
            throw new ApiException(ret, json.optString("msg"));
        }
        return json;
    }

    private static <T> void deliver(final ResultCallback<T> callback, final T result) {
        // With a null callback the request has still been made; its result is simply dropped.
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(result));
        }
    }

    private static void fail(final ResultCallback<?> callback, final int code, final String message) {
        if (callback != null) {
            MAIN.post(() -> callback.onError(code, message));
        }
    }
}
