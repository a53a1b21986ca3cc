/*
 * Sends API requests synchronously or asynchronously and recovers from two kinds of server error
 * before the caller sees them. Before sending, checkLoginRequired can reject a call whose path is
 * in tokenRequiredPaths when no access token is stored and a token-state listener is registered.
 * After a non-200 reply, the error body is parsed. Codes 701/702 on play-info or key-exchange URLs
 * trigger attachEncryptKey and one rebuilt retry. Code 206 tries the stored SSO code, then the
 * listener's sync refresh, then a temporary token, and retries once. Other errors reach the caller
 * unchanged as ApiException or ErrorResponse, and token state is kept in the AccessTokenStore
 * singleton.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.http.RequestParams;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.SecretKeyManager;
import com.ximalaya.ting.android.opensdk.login.request.RequestFactory;
import com.ximalaya.ting.android.opensdk.model.SercretPubKey;
import com.ximalaya.ting.android.opensdk.util.KeyPairProvider;
import com.ximalaya.ting.android.opensdk.util.crypto.KeyPair;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * Token 管理类
 */
public class AccessTokenBaseCall {

    /**
     * Package-visible entry to requestAccessToken; the async 206 path calls it when no other
     * refresh worked, and it throws 1010 or 1009 on failure.
     */
    static void refreshAccessToken() throws ApiException {
        requestAccessToken();
    }

    /**
     * Path fragments matched by substring containment against basePath. Both checkLoginRequired
     * (before sending) and isTokenRequiredUrl (after a failed 206 refresh) read this set. It is
     * public and mutable, so entries added at runtime change both checks.
     */
    public static HashSet<String> tokenRequiredPaths = new HashSet<String>() {
        {
            add("/subscribe/get_albums_by_uid");
            add("/subscribe/add_or_delete");
            add("/subscribe/batch_add");
            add("/play_history/get_by_uid");
            add("/play_history/upload");
            add("/play_history/batch_upload");
            add("/play_history/batch_delete");
            add("/open_pay/client_place_order");
            add("/open_pay/get_bought_albums");
            add("/open_pay/album_bought_status");
            add("/open_pay/track_bought_status");
            add("/profile/user_info");
            add("/profile/persona");
        }
    };

    /**
     * Returns false for null or empty input, otherwise true if any listed path is a substring. For
     * example, a basePath ending in "/profile/user_info?x=1" matches "/profile/user_info".
     */
    private static boolean isTokenRequiredUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        for (String Url : tokenRequiredPaths) {
            if (url.contains(Url))
                return true;
        }
        return false;
    }

    /**
     * Exchanges the stored SSO code for an access token and returns false, with no network call,
     * when no code is stored. The reply is a redirect string whose fragment holds "&"-separated
     * key=value pairs. A non-numeric expires_in or uid makes Long.parseLong throw
     * NumberFormatException, which the callers' IOException catch does not take; it reaches their
     * general catch and is reported as 1011.
     */
    private static boolean refreshTokenBySsoCode() throws IOException {
        String ssoCode = AccessTokenStore.getInstance().getSsoCode();
        // Logs only whether a code exists, printing "***" instead of its value.
        Log.w("AccessTokenManager", "ssoCode=" + (TextUtils.isEmpty(ssoCode) ? "empty" : "***"));
        if (TextUtils.isEmpty(ssoCode))
            return false;
        String code = CommonRequest.requestSsoLogin(new HashMap<String, String>() {
            {
                put("sso_code", ssoCode);
                put("redirect_uri", AccessTokenStore.getInstance().getRedirectUri());
            }
        });
        if (TextUtils.isEmpty(code))
            return false;

        // Strips the fixed redirect prefix so the first pair starts directly with its key before
        // splitting on "&".
        code = code.replace("http://www.ximalaya.com#", "");
        String[] list = code.split("&");

        String expires_in = "";
        String tokenId = "";
        String accessToken = "";

        // Matching is by contains, and access_token is tested first, then expires_in, then uid. A
        // repeated key overwrites the earlier value. Example:
        // "access_token=abc&expires_in=7200&uid=42" gives accessToken "abc", expires_in "7200" and
        // tokenId "42".
        for (String value : list) {
            if (value.contains("access_token=")) {
                accessToken = value.replace("access_token=", "");
            } else if (value.contains("expires_in=")) {
                expires_in = value.replace("expires_in=", "");
            } else if (value.contains("uid=")) {
                tokenId = value.replace("uid=", "");
            }
        }

        // Empty expiry or uid returns false before parsing, so parseLong never sees an empty
        // string here.
        if (TextUtils.isEmpty(expires_in) || TextUtils.isEmpty(tokenId)) {
            return false;
        }
        long expiresIn = Long.parseLong(expires_in);
        long id = Long.parseLong(tokenId);
        // Continuing the example, 7200 > 0 and 42 > 0 with a non-empty token pass, and the token
        // is saved. A zero or negative value on either number returns false.
        if (TextUtils.isEmpty(accessToken) || expiresIn <= 0 || id <= 0) {
            return false;
        }
        AccessTokenStore.getInstance().saveToken(accessToken, "", expiresIn, tokenId + "");
        Log.w("AccessTokenManager", "getTokenBySimpleLoginSync: " + "in AccessTokenBaseCall");
        return true;
    }

    /**
     * Always resets SecretKeyManager first. For play-info URLs it runs a handshake: it posts a
     * fresh client public key to the exchange endpoint and stores the server key that comes back.
     * For any other URL there is no network call; the client public key is put into params
     * instead.
     */
    private static void attachEncryptKey(Request request, Map<String, String> params) {
        SecretKeyManager.getInstance().reset();
        if (request.url().toString().contains("/tracks/get_play_info")) {  // 可能是加密URL,需要握手请求
            // Up to three handshake attempts. A non-200 reply or any exception uses one attempt.
            // After three failures the method returns quietly, leaving SecretKeyManager in its
            // reset state.
            int handshakeCount = 3;
            while (handshakeCount > 0) {
                try {
                    final KeyPair keyPair = KeyPairProvider.getKeyPair();
                    Request.Builder builder = RequestFactory.buildSignedPostRequest("https://api.ximalaya.com/openapi-gateway-app/encrypt/exchange",
                            RequestParams.getInstance().buildParams(new HashMap<String, String>() {
                                {
                                    put("c_pub_key", keyPair.getPublicKey().toString());
                                }
                            }), CommonRequest.getInstance().getClientSecret(), false);
                    Response response = BaseCall.getInstance().doSync(builder.build());
                    HttpResult wrap = new HttpResult(response);
                    // On 200 the body is parsed with Gson into SercretPubKey and handed to
                    // SecretKeyManager, and the loop ends.
                    if (wrap.getStatusCode() == 200) {
                        String content = response.body().string();
                        SercretPubKey sercretPubKey = new Gson().fromJson(content, SercretPubKey.class);
                        SecretKeyManager.getInstance().setSecretPubKey(sercretPubKey);
                        break;
                    } else {
                        if (response.body() != null) {
                            response.body().close();
                        }
                        // Throws on purpose so a non-200 reply goes through the same catch and
                        // decrement as a network or parse error.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    handshakeCount--;
                }
            }
        } else {
            final KeyPair keyPair2 = KeyPairProvider.getKeyPair();
            // Writes into the caller's params map, so the request rebuilt from params afterwards
            // carries c_pub_key.
            params.put("c_pub_key", keyPair2.getPublicKey().toString());
        }
    }

    /*************************************************
     *     同步调用，不允许在UI线程做调用
     *     同步调用之前主动判断登录态，
     *     1. 未登录且token状态监听不为null时，通知token丢失，
     *               并抛出未登录异常。
     *
     **************************************************/
    public static String requestSync(Request req, Map<String, String> params,
                                     String multiFileName, String basePath) throws ApiException {
        // Can throw 1013 before any network traffic; see checkLoginRequired.
        checkLoginRequired(basePath);
        try {
            Response response = BaseCall.getInstance().doSync(req);
            HttpResult wrap = new HttpResult(response);
            // 若请求成功，立即返回
            if (response.code() == 200) {
                // Reads the whole body as a string, which consumes it; the caller gets text, not
                // the Response.
                return response.body().string();
            }

            // 请求失败，根据error code 需要额外如何处理
            ResponseWrapper errorWrap = CommonRequest.getInstance().parseError(wrap);
            // A failure whose error cannot be parsed, or has no message, becomes 1009 carrying the
            // HttpResult text.
            if (errorWrap == null || TextUtils.isEmpty(errorWrap.getMessage())) {
                throw new ApiException(1009, wrap.toString());
            }

            // 加密密钥失效
            if ((errorWrap.getCode() == 701 || errorWrap.getCode() == 702)
                    && (req.url().toString().contains("/encrypt/exchange") ||
                    req.url().toString().contains("/tracks/get_play_info"))) {
                // After the key reset or handshake, a new request is built from basePath (upgraded
                // to https) and params instead of reusing req. The new request is signed again and
                // picks up c_pub_key. Only one retry is made.
                attachEncryptKey(req, params);
                boolean isPostConnect = "POST".equals(req.method());
                // 重新构建请求，新的请求不需要再判断握手情况，因为上面已经判断过了
                Request request;
                try {
                    request = isPostConnect ?
                            RequestFactory.buildSignedPostRequest(ApiClient.getInstance().upgradeToHttps(basePath), RequestParams.getInstance().buildParams(params), multiFileName, false).build() :
                            RequestFactory.buildSignedRequest(ApiClient.getInstance().upgradeToHttps(basePath), RequestParams.getInstance().buildParams(params), multiFileName, false).build();
                } catch (Exception e) {
                    // A failure to build the rebuilt request is reported as 1007.
                    throw ApiException.fromCode(1007);
                }
                response = null;
                try {
                    // A network exception is printed and swallowed. The outcome is then decided
                    // from the HttpResult around whatever response is left.
                    response = BaseCall.getInstance().doSync(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wrap = new HttpResult(response);
                // 若请求成功，立即返回
                if (wrap.getStatusCode() == 200) {
                    return wrap.readBody();
                }
                // 请求失败，根据error code 需要额外如何处理
                ResponseWrapper errorWrap2 = CommonRequest.getInstance().parseError(wrap);
                // A retry error with a message keeps the server's code; anything else becomes
                // 1009.
                if (errorWrap2 != null && !TextUtils.isEmpty(errorWrap2.getMessage())) {
                    throw new ApiException(errorWrap2.getCode(), errorWrap2.getMessage());
                } else {
                    throw ApiException.fromCode(1009);
                }
            } else if (errorWrap.getCode() == 206) {  // Token 失效
                // Recovery order for 206: the SSO code first, then the listener's
                // getTokenByRefreshSync, then a temporary token. An IOException from the SSO step
                // only counts as "not refreshed".
                boolean refresh = false;
                try {
                    refresh = refreshTokenBySsoCode();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!refresh) {
                    CommonRequest.ITokenStateChange tokenStateChange = CommonRequest.getInstance().getTokenStateChange();
                    if (tokenStateChange != null) {
                        refresh = tokenStateChange.getTokenByRefreshSync();
                    }
                    // Fails with tokenLosted and 1013 only when a listener exists, nothing
                    // refreshed, and basePath is in tokenRequiredPaths. Without a listener, or for
                    // other paths, the code falls through to the temporary token.
                    if (tokenStateChange != null
                            && !refresh && isTokenRequiredUrl(basePath)) {
                        tokenStateChange.tokenLosted();
                        throw ApiException.fromCode(1013);
                    } else {
                        if (!refresh) {
                            Log.w("AccessTokenManager", "origin doSync request,getTempToken sync ,cause: error=" + errorWrap.getCode() + "url:" + basePath);
                            // requestAccessToken throws 1010 or 1009 on failure; the outer catch
                            // rethrows these unchanged, so no retry happens.
                            requestAccessToken();
                        }
                    }
                }
                // The retry runs whichever source refreshed the token. The request is rebuilt and
                // signed again from params rather than resending req.
                boolean isPost = "POST".equals(req.method());
                // Token刷新后，重新构建请求
                Request newReq;
                try {
                    newReq = isPost ?
                            RequestFactory.buildSignedPostRequest(ApiClient.getInstance().upgradeToHttps(basePath), RequestParams.getInstance().buildParams(params), multiFileName, false).build() :
                            RequestFactory.buildSignedRequest(ApiClient.getInstance().upgradeToHttps(basePath), RequestParams.getInstance().buildParams(params), multiFileName, false).build();
                } catch (Exception e) {
                    // A build exception with no message is reported as 1009, one with a message as
                    // 1007.
                    if (TextUtils.isEmpty(e.getMessage())) {
                        e.printStackTrace();
                        throw ApiException.fromCode(1009);
                    }
                    throw ApiException.fromCode(1007);
                }
                // Unlike the key-recovery path, a network exception here is not caught locally; it
                // reaches the outer catch and becomes 1011.
                response = BaseCall.getInstance().doSync(newReq);
                wrap = new HttpResult(response);
                if (wrap.getStatusCode() != 200) {
                    ResponseWrapper errorWrap2 = CommonRequest.getInstance().parseError(wrap);
                    if (errorWrap2 != null && !TextUtils.isEmpty(errorWrap2.getMessage())) {
                        throw new ApiException(errorWrap2.getCode(), errorWrap2.getMessage());
                    }
                    throw ApiException.fromCode(1009);
                }
                return wrap.readBody();
            } else {
                // Any other server code is thrown as ApiException with the server's own code and
                // message.
                throw new ApiException(errorWrap.getCode(), errorWrap.getMessage());
            }
        } catch (ApiException e) {
            // Rethrown as is, so the specific codes above are not turned into 1011 by the next
            // catch.
            throw e;
        } catch (Exception e) {
            // Every non-ApiException is reported as 1011, using the exception message or the
            // default 1011 text when the message is empty.
            String msg = e.getMessage();
            if (TextUtils.isEmpty(msg)) {
                throw new ApiException(1011, ApiException.ERROR_MESSAGES.get(1011));
            } else {
                throw new ApiException(1011, msg);
            }
        }
    }

    /**
     * Does nothing for an empty URL. It stops at the first matching path. It throws 1013 only when
     * the stored token is empty and a listener is registered; without a listener the request goes
     * ahead even with no token.
     */
    private static void checkLoginRequired(String url) throws ApiException {
        if (TextUtils.isEmpty(url))
            return;

        boolean tokenLosted = TextUtils.isEmpty(AccessTokenStore.getInstance().getAccessToken());
        for (String requiredUrl : tokenRequiredPaths) {
            if (!url.contains(requiredUrl))
                continue;
            if (tokenLosted && CommonRequest.getInstance().getTokenStateChange() != null) {
                CommonRequest.getInstance().getTokenStateChange().tokenLosted();
                throw ApiException.fromCode(1013);
            }
            break;
        }
    }

    /***
     * 异步接口
     */
    public static void requestAsync(final Request req, final IHttpCallBack callBack,
                                    final Map<String, String> params, final String multiFileName, final String basePath) {

        try {
            // checkLoginRequired may already have called tokenLosted. The async caller is then
            // told 1014 rather than the 1013 the sync path throws, and nothing is sent.
            checkLoginRequired(basePath);
        } catch (ApiException e) {
            Log.i("AccessTokenBaseCall", "AccessTokenBaseCall/doAsync: url= " + basePath + ",error=" + e.getErrorMessage());
            if (callBack != null) {
                callBack.onFailure(new ErrorResponse(1014,
                        ApiException.ERROR_MESSAGES.get(1014)));
            }
            return;
        }
        // The recovery retries inside this callback use doSync, so they block whichever thread
        // BaseCall uses to deliver the callback.
        BaseCall.getInstance().doAsync(req, new IHttpCallBack() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                callBack.onFailure(errorResponse);
            }

            @Override
            public void onResponse(Response response) {
                HttpResult wrap = new HttpResult(response);
                // On success the body is closed right after onResponse returns, so the callback
                // must read it before returning.
                if (wrap.getStatusCode() == 200) {
                    callBack.onResponse(response);
                    if (response.body() != null) {
                        response.body().close();
                    }
                } else {
                    // URLs containing "/iot/" skip all recovery. The error body is parsed straight
                    // into ErrorResponse, and a parse failure is reported as 1009.
                    if (req.url().toString().contains("/iot/")) {
                        try {
                            String content = wrap.readBody();
                            ErrorResponse er = new Gson().fromJson(content, ErrorResponse.class);
                            callBack.onFailure(er);
                        } catch (Exception e) {
                            Log.w("AccessTokenManager", "IotError parse exception " + e.getMessage() + ",url = " + req.url().toString());
                            e.printStackTrace();
                            callBack.onFailure(new ErrorResponse(
                                    1009,
                                    ApiException.ERROR_MESSAGES.get(1009)));
                        }
                        return;
                    }

                    // Other failures follow the same split as requestSync: 701/702 key recovery,
                    // 206 token recovery, otherwise forward the error.
                    ResponseWrapper ResponseWrapper = CommonRequest.getInstance().parseError(wrap);
                    if (ResponseWrapper != null && !TextUtils.isEmpty(ResponseWrapper.getMessage())) {
                        if ((ResponseWrapper.getCode() == 701 || ResponseWrapper.getCode() == 702)
                                && (req.url().toString().contains("/tracks/get_play_info")
                                || req.url().toString().contains("/encrypt/exchange"))) {
                            // Same key reset or handshake as the sync path; in the else branch it
                            // adds c_pub_key to params before the rebuild.
                            attachEncryptKey(req, params);
                            boolean isPostConnect = "POST".equals(req.method());
                            Request newRequest;
                            try {
                                newRequest = isPostConnect ?
                                        RequestFactory.buildSignedPostRequest(ApiClient.getInstance().upgradeToHttps(basePath), RequestParams.getInstance().buildParams(params), multiFileName, false).build() :
                                        RequestFactory.buildSignedRequest(ApiClient.getInstance().upgradeToHttps(basePath), RequestParams.getInstance().buildParams(params), multiFileName, false).build();
                            } catch (Exception e) {
                                // A build failure is reported as 1002 here, where the sync path
                                // uses 1007. The finally closes the original body on both
                                // outcomes.
                                callBack.onFailure(new ErrorResponse(1002, ApiException.ERROR_MESSAGES.get(1002)));
                                return;
                            } finally {
                                if (response.body() != null) {
                                    response.body().close();
                                }
                            }
                            Response response2 = null;
                            try {
                                // A network exception is swallowed; the result is judged from
                                // wrap2 alone.
                                response2 = BaseCall.getInstance().doSync(newRequest);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HttpResult wrap2 = new HttpResult(response2);
                            if (wrap2.getStatusCode() == 200) {
                                callBack.onResponse(response2);
                                if (response2.body() != null) {
                                    response2.body().close();
                                }
                            } else {
                                // 请求失败，根据error code 需要额外如何处理
                                ResponseWrapper errorWrap2 = CommonRequest.getInstance().parseError(wrap2);
                                if (errorWrap2 != null && !TextUtils.isEmpty(errorWrap2.getMessage())) {
                                    callBack.onFailure(new ErrorResponse(errorWrap2.getCode(), errorWrap2.getMessage()));
                                } else {
                                    callBack.onFailure(new ErrorResponse(1009, ApiException.ERROR_MESSAGES.get(1009)));
                                }
                            }
                        } else if (ResponseWrapper.getCode() == 206) {
                            // The whole 206 branch is wrapped. An ApiException from
                            // refreshAccessToken or doSync reaches the callback with its own code,
                            // and other exceptions become 1011.
                            try {
                                boolean refresh = false;
                                try {
                                    refresh = refreshTokenBySsoCode();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (!refresh) {

                                    CommonRequest.ITokenStateChange tokenStateChange = CommonRequest.getInstance().getTokenStateChange();
                                    if (tokenStateChange != null) {
                                        refresh = tokenStateChange.getTokenByRefreshSync();
                                    }
                                    // Same rule as the sync path: 1013 and tokenLosted only with a
                                    // listener, no refresh, and a token-required path. The
                                    // original body is closed before the early return.
                                    if (tokenStateChange != null
                                            && !refresh && isTokenRequiredUrl(basePath)) {
                                        tokenStateChange.tokenLosted();
                                        callBack.onFailure(new ErrorResponse(1013, ApiException.ERROR_MESSAGES.get(1013)));
                                        if (response.body() != null) {
                                            response.body().close();
                                        }
                                        return;
                                    } else {
                                        if (!refresh) {
                                            Log.w("AccessTokenManager", "origin doAsync request,getTempToken sync ,cause: error=" + ResponseWrapper.getCode() + "url:" + basePath);
                                            // Fetches a temporary token; a failure throws
                                            // ApiException, which the catch below turns into
                                            // onFailure.
                                            refreshAccessToken();
                                        }
                                    }
                                }

                                boolean isPost = "POST".equals(req.method());

                                // 重新构建请求，准备进行重试
                                Request newReq;

                                try {
                                    newReq = isPost ?
                                            RequestFactory.buildSignedPostRequest(ApiClient.getInstance().upgradeToHttps(basePath), RequestParams.getInstance().buildParams(params), multiFileName, false).build() :
                                            RequestFactory.buildSignedRequest(ApiClient.getInstance().upgradeToHttps(basePath), RequestParams.getInstance().buildParams(params), multiFileName, false).build();
                                } catch (Exception e) {
                                    callBack.onFailure(new ErrorResponse(1002, ApiException.ERROR_MESSAGES.get(1002)));
                                    return;
                                } finally {
                                    if (response.body() != null) {
                                        response.body().close();
                                    }
                                }
                                // The outcome comes from this single retry: 200 goes to onResponse
                                // with the new response, anything else to the parsed error or
                                // 1009.
                                Response resp2 = BaseCall.getInstance().doSync(newReq);
                                HttpResult wrap2 = new HttpResult(resp2);
                                if (wrap2.getStatusCode() == 200) {
                                    callBack.onResponse(resp2);
                                } else {
                                    // 请求失败，根据error code 需要额外如何处理
                                    ResponseWrapper errorWrap2 = CommonRequest.getInstance().parseError(wrap2);
                                    if (errorWrap2 != null && !TextUtils.isEmpty(errorWrap2.getMessage())) {
                                        callBack.onFailure(new ErrorResponse(errorWrap2.getCode(), errorWrap2.getMessage()));
                                    } else {
                                        callBack.onFailure(new ErrorResponse(1009, ApiException.ERROR_MESSAGES.get(1009)));
                                    }
                                }
                            } catch (ApiException e) {
                                callBack.onFailure(new ErrorResponse(e.getErrorCode(), e.getErrorMessage()));
                            } catch (Exception e) {
                                String msg = e.getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    callBack.onFailure(new ErrorResponse(1011, ApiException.ERROR_MESSAGES.get(1011)));
                                } else {
                                    callBack.onFailure(new ErrorResponse(1011, msg));
                                }
                            }
                        } else {
                            // Error code 604 sets error type 3 on the parsed wrapper. The callback
                            // still receives only its code and message.
                            if (ResponseWrapper.getCode() == 604) {
                                ResponseWrapper.setErrorType(3);
                            }

                            callBack.onFailure(new ErrorResponse(ResponseWrapper.getCode(), ResponseWrapper.getMessage()));
                        }
                    } else {
                        // A non-200 reply with no parseable error or no message is reported as
                        // 1009.
                        callBack.onFailure(new ErrorResponse(1009, ApiException.ERROR_MESSAGES.get(1009)));
                    }
                }
                // Reached by every branch that does not return early, so the original response
                // body is closed once the outcome has been reported.
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Posts the temporary-token parameters from AccessTokenStore to the token endpoint. A build
     * failure, a swallowed network failure (leaving response null), or a non-200 status all become
     * 1010.
     */
    private static void requestAccessToken() throws ApiException {
        Request.Builder builder;
        try {
            builder = RequestFactory.buildPostRequest("https://api.ximalaya.com/oauth2/secure_access_token", AccessTokenStore.getInstance().getTempTokenParams());
        } catch (Exception e) {
            throw ApiException.fromCode(1010);
        }

        Response response = null;

        try {
            response = BaseCall.getInstance().doSync(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null)
            throw ApiException.fromCode(1010);
        HttpResult wrap = new HttpResult(response);
        if (wrap.getStatusCode() != 200) {
            throw ApiException.fromCode(1010);
        }
        try {
            String json = response.body().string();
            JSONObject obj = new JSONObject(json);
            // optString and optLong give an empty string and 0 when the keys are missing, and
            // those values are saved as they are. Only a body read or JSON parse exception gives
            // 1009.
            String token = obj.optString("access_token");
            long expires = obj.optLong("expires_in");
            AccessTokenStore.getInstance().saveTempToken(token, expires);
        } catch (Exception e) {
            throw ApiException.fromCode(1009);
        }
    }
}
