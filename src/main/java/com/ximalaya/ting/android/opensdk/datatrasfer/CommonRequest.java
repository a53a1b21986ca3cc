/*
 * A lazily created singleton holds the SDK's application context, device id, default page size and
 * token-state hook; the app key and secret are read from RequestParams on each use. Each endpoint
 * method goes through send. send adds the common parameters with RequestParams.buildParams, signs
 * with the client secret through RequestFactory, and hands the request to
 * AccessTokenBaseCall.requestAsync. It then parses the body with the caller's parser and reports
 * the result or the error through delivery on the main looper. init should come first, since it
 * binds the token store's preferences and gives getDeviceId a context. The SSO login is separate:
 * it is built and sent synchronously, with redirects off, and its Location header is read.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.device.id.DeviceInfo;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.http.RequestParams;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.CallbackExecutor;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.login.request.BaseRequest;
import com.ximalaya.ting.android.opensdk.login.request.RequestFactory;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.RestResponse;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.search.SearchAll;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the open SDK: identity of the app and device, the token-state hooks, and the SDK's own
 * requests, sent signed through AccessTokenBaseCall and answered on the main thread.
 */
public class CommonRequest {

    /**
     * setTokenInvalidForSDK installs a version whose two refresh methods return false and whose
     * tokenLosted clears the token store.
     */
    public interface ITokenStateChange {
        boolean getTokenByRefreshAsync();

        boolean getTokenByRefreshSync();

        void tokenLosted();
    }

    private static final String OPEN_API = "https://api.player.example/openapi-gateway-app/";
    private static final String SSO_LOGIN_URL = "https://api.audio-app.example/oauth2/v2/sso/simple_login";

    /**
     * One executor on the main looper; every postSuccess and postError in this class goes through
     * it, and being public and non-final it can be replaced.
     */
    public static CallbackExecutor delivery = new CallbackExecutor(new Handler(Looper.getMainLooper()));

    /**
     * volatile makes the double-checked locking in getInstance correct: without it another thread
     * could see the reference before the constructor has finished.
     */
    private static volatile CommonRequest instance;

    private Context context;
    private boolean foreground;
    private String deviceId;
    /**
     * Stays 20 until setDefaultPageSize is called.
     */
    private int defaultPageSize = 20;
    private ITokenStateChange tokenStateChange;

    public static CommonRequest getInstance() {
        if (instance == null) {
            synchronized (CommonRequest.class) {
                if (instance == null) {
                    instance = new CommonRequest();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so that the singleton never holds an Activity; a null
        // context throws NullPointerException here.
        this.context = context.getApplicationContext();
        AccessTokenStore.getInstance().init(this.context);
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * The id a car module set (serial number, VIN), else one derived from the device.
     */
    public String getDeviceId() {
        // An id is derived only when none is set and a context is known, then cached; an empty
        // string set through setDeviceId also leads to derivation, and before any context the
        // result may be null.
        if (TextUtils.isEmpty(deviceId) && context != null) {
            deviceId = DeviceInfo.getInstance(context).getDeviceUuid(context);
        }
        return deviceId;
    }

    public void setDeviceId(Context context, String deviceId) {
        // Fills the context only when none is held yet; unlike init, it does not bind the token
        // store.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        this.deviceId = deviceId;
    }

    public String getClientId() throws ApiException {
        // May throw ApiException, which propagates to getTempTokenParams and requestSsoLogin.
        return RequestParams.getInstance().getAppKey();
    }

    public String getClientSecret() {
        return RequestParams.getInstance().getAppSecret();
    }

    public String getPackId() throws ApiException {
        return RequestParams.getInstance().getPackId();
    }

    public ITokenStateChange getTokenStateChange() {
        return tokenStateChange;
    }

    public void setTokenStateChange(ITokenStateChange tokenStateChange) {
        this.tokenStateChange = tokenStateChange;
    }

    /**
     * In SDK mode the host app owns the token: nothing can be refreshed here, and a lost token is
     * dropped.
     */
    public void setTokenInvalidForSDK(Context context) {
        // Binds the token store if it is not yet bound, then replaces any hook installed earlier.
        AccessTokenStore.getInstance().init(context);
        setTokenStateChange(new ITokenStateChange() {
            @Override
            public boolean getTokenByRefreshAsync() {
                return false;
            }

            @Override
            public boolean getTokenByRefreshSync() {
                return false;
            }

            @Override
            public void tokenLosted() {
                // clearToken also drops the SSO code, so nothing remains from which the token
                // could be renewed.
                AccessTokenStore.getInstance().clearToken();
            }
        });
    }

    public void setProxy(Config config) {
        // The setting goes to the BaseCall singleton, which both send and requestSsoLogin obtain
        // their client from.
        BaseCall.getInstance().setProxy(config);
    }

    public int getDefaultPageSize() {
        return defaultPageSize;
    }

    public void setDefaultPageSize(int defaultPageSize) {
        this.defaultPageSize = defaultPageSize;
    }

    /**
     * The error body of a failed response, or null when it cannot be read.
     */
    public ResponseWrapper parseError(HttpResult httpResult) {
        try {
            // Any exception, such as an unreadable body or JSON that does not fit ResponseWrapper,
            // yields null.
            return new Gson().fromJson(httpResult.readBody(), ResponseWrapper.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUserAgent() {
        // For version name V, model M and SDK level 29 this gives "ting_V(M,Android29)".
        return "ting_" + AppInfo.getVersionName() + "(" + Build.MODEL + ",Android" + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Trades an SSO code for a token. The server answers with a redirect to
     * "redirect_uri#access_token=..&expires_in=..&uid=..", which is returned as it is; null when
     * there is none.
     */
    public static String requestSsoLogin(Map<String, String> params) throws IOException {
        Request request;
        try {
            // The caller's map is copied and not changed; any caller entries under the five keys
            // below are overwritten.
            Map<String, String> form = new HashMap<>(params);
            form.put("client_id", getInstance().getClientId());
            form.put("device_id", getInstance().getDeviceId());
            form.put("response_type", "token");
            form.put("nonce", AccessTokenStore.generateNonce(9));
            form.put("timestamp", String.valueOf(System.currentTimeMillis()));
            request = RequestFactory.buildSignedPostRequest(SSO_LOGIN_URL, form, getInstance().getClientSecret(), true).build();
        } catch (ApiException e) {
            // A failure to get the client id or to sign becomes an IOException with the same
            // message, so callers handle a single exception type.
            throw new IOException(e.getErrorMessage(), e);
        }
        // A copy of the shared client with redirects off, so the 3xx reply itself comes back and
        // its Location can be read; try-with-resources closes the response.
        try (Response response = BaseCall.getInstance().getHttpClient(null).newBuilder()
                .followRedirects(false).followSslRedirects(false).build().newCall(request).execute()) {
            // null when the reply has no Location header, for example a plain error body.
            return response.header("Location");
        }
    }

    public static void requestSsoLoginAsync(final Map<String, String> params, final ResponseCallback<String> callback) {
        AsyncTaskCompat.execute(() -> {
            try {
                // The result is delivered as a success even when it is null; an IOException is
                // reported as code 604 with its message.
                delivery.postSuccess(callback, requestSsoLogin(params));
            } catch (IOException e) {
                delivery.postError(new ErrorResponse(604, e.getMessage()), callback);
            }
        });
    }

    /**
     * A signed GET with the common parameters; the parser turns the body into the result.
     */
    public static <T> void baseGetRequest(String url, Map<String, String> params, ResponseCallback<T> callback,
                                          BaseRequest.IRequestCallBack<T> parser) {
        send(false, url, params, callback, parser);
    }

    private static <T> void send(boolean post, final String url, Map<String, String> params,
                                 final ResponseCallback<T> callback, final BaseRequest.IRequestCallBack<T> parser) {
        // The secret is read once and used both to sign here and by requestAsync.
        String secret = getInstance().getClientSecret();
        Request request;
        try {
            // If the parameters cannot be built or signed, the error is posted to the main thread
            // right away and nothing is sent.
            Map<String, String> signed = RequestParams.getInstance().buildParams(params);
            request = (post ? RequestFactory.buildSignedPostRequest(url, signed, secret, false)
                    : RequestFactory.buildSignedRequest(url, signed, secret, false)).build();
        } catch (ApiException e) {
            delivery.postError(new ErrorResponse(e.getErrorCode(), e.getErrorMessage()), callback);
            return;
        }
        // requestAsync receives the caller's original params, the secret and the url together with
        // the built request.
        AccessTokenBaseCall.requestAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                try {
                    // A body that cannot be read or parsed is reported as code 1007 with its
                    // stored message; the original exception is not passed on.
                    delivery.postSuccess(callback, parser.success(new HttpResult(response).readBody()));
                } catch (Exception e) {
                    delivery.postError(new ErrorResponse(1007, ApiException.ERROR_MESSAGES.get(1007)), callback);
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // Transport and server failures reach the callback as requestAsync reported them.
                delivery.postError(errorResponse, callback);
            }
        }, params, secret, url);
    }

    private static <T> BaseRequest.IRequestCallBack<T> gson(final Class<T> type) {
        // Parses a body with Gson into the given class.
        return json -> new Gson().fromJson(json, type);
    }

    /**
     * The two writes go as signed POSTs and the reads below as signed GETs; each url is OPEN_API
     * plus a path, such as OPEN_API + "search/all".
     */
    public static void postPlayRecords(Map<String, String> params, ResponseCallback<RestResponse> callback) {
        send(true, OPEN_API + "play_history/batch_upload", params, callback, gson(RestResponse.class));
    }

    public static void postAlbumSubscribe(Map<String, String> params, ResponseCallback<PostResponse> callback) {
        send(true, OPEN_API + "subscribe/add_or_delete", params, callback, gson(PostResponse.class));
    }

    public static void getBatchAlbumList(Map<String, String> params, ResponseCallback<BatchAlbumList> callback) {
        send(false, OPEN_API + "albums/get_batch", params, callback, gson(BatchAlbumList.class));
    }

    public static void getLastPlayTrackList(Map<String, String> params, ResponseCallback<LastPlayTrackList> callback) {
        send(false, OPEN_API + "tracks/get_last_play_tracks", params, callback, gson(LastPlayTrackList.class));
    }

    public static void getSearchAll(Map<String, String> params, ResponseCallback<SearchAll> callback) {
        send(false, OPEN_API + "search/all", params, callback, gson(SearchAll.class));
    }

    public static void searchRadios(Map<String, String> params, ResponseCallback<RadioList> callback) {
        send(false, OPEN_API + "search/radios", params, callback, gson(RadioList.class));
    }

    public static void getSchedules(Map<String, String> params, ResponseCallback<ScheduleList> callback) {
        send(false, OPEN_API + "live/schedules", params, callback, gson(ScheduleList.class));
    }
}
