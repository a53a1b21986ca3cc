/*
 * Sends signed open-API requests asynchronously and, for certain server error codes, recovers and
 * resends once on the callback's thread. doAsync first runs checkTokenRequired and fails without
 * any network call when the URL matches tokenExemptPaths and no access token is stored. Codes
 * 701/702 on play-info or key-exchange URLs lead to a new key exchange in prepareEncryptKey. Codes
 * 206/5003 lead to token recovery through loginBySsoCode, the token-state listener, or
 * fetchTempToken. Recovered tokens and keys live in the AccessTokenStore and SecretKeyManager
 * singletons, and each retry is rebuilt from url and params, not from the original Request.
 */
package com.ximalaya.ting.android.car.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.SecretKeyManager;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;
import com.ximalaya.ting.android.opensdk.login.request.RequestFactory;
import com.ximalaya.ting.android.opensdk.model.SercretPubKey;
import com.ximalaya.ting.android.opensdk.util.KeyPairProvider;
import com.ximalaya.ting.android.opensdk.util.crypto.KeyPair;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AccessTokenCall {

    /**
     * Path fragments matched against the whole URL with String.contains. checkTokenRequired
     * demands a stored access token for any URL containing one, and isTokenExempt reports such a
     * match. Because matching is by substring, "/play_history" also matches every URL holding
     * "/play_history/delete". The set is public, static and mutable, so additions made elsewhere
     * change both checks.
     */
    public static HashSet<String> tokenExemptPaths = new HashSet<String>() {
        {
            add("/profile");
            add("/subscribe/get_albums_by_uid");
            add("/subscribe/add");
            add("/subscribe/batch_add");
            add("/subscribe/cancel");
            add("/favorite/get-tracks-by-uid");
            add("/favorite/add");
            add("/favorite/cancel");
            add("/play_history/get-albums-by-uid");
            add("/play-history/user/album");
            add("/play_history");
            add("/play_history/delete");
            add("/pay/get_bought_albums");
            add("/pay/album/has-bought");
            add("/pay/track/has-bought");
            add("/pay/vip/get_user_vip_info");
            add("/subscribe/query");
        }
    };

    /**
     * Package-visible entry to fetchTempToken; it throws ApiException 1010 or 1009 when no
     * temporary token could be stored.
     */
    static void refreshTempToken() throws ApiException {
        fetchTempToken();
    }


    /**
     * Returns true when url contains any listed fragment; for example, a URL ending in
     * /favorite/add?id=5 matches "/favorite/add". A null or empty url gives false.
     */
    private static boolean isTokenExempt(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (CharSequence chars : AccessTokenCall.tokenExemptPaths) {
            if (url.contains(chars)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exchanges the stored sso code for an access token and returns true only after saveToken
     * runs. The reply is split on '&' into key=value pairs once a fixed prefix is stripped. For
     * example, access_token=abc&expires_in=7200&uid=42 saves token abc, expiresIn 7200 and uid
     * "42". A missing code, an empty reply or any invalid value gives false, and an IOException
     * from the request propagates.
     */
    private static boolean loginBySsoCode() throws IOException {
        //获取sso_code,拿不到直接false
        String sso_code = AccessTokenStore.getInstance().getSsoCode();
        Log.w("AccessTokenManager", "ssoCode empty=" + TextUtils.isEmpty(sso_code));
        if (!TextUtils.isEmpty(sso_code)) {
            String result = CommonRequest.requestSsoLogin(new HashMap<String, String>() {
                {
                    put("sso_code", sso_code);
                    put("redirect_uri", AccessTokenStore.getInstance().getRedirectUri());
                }
            });
            if (!TextUtils.isEmpty(result)) {
                result = result.replace("http://www.audio-app.example#", "");
                String[] resultArr = result.split("&");

                String expiresInValue = "";
                String accessTokenValue = "";
                String uidValue = "";
                // Each pair is tested against the three keys in this order and the first key it
                // contains wins; a repeated key overwrites the earlier value.
                for (String s : resultArr) {
                    if (s.contains("access_token=")) {
                        accessTokenValue = s.replace("access_token=", "");
                    } else if (s.contains("expires_in=")) {
                        expiresInValue = s.replace("expires_in=", "");
                    } else if (s.contains("uid=")) {
                        uidValue = s.replace("uid=", "");
                    }
                }

                // A missing expires_in or uid leaves "" here, and parseLong then throws
                // NumberFormatException, in which case this method returns false.
                long expiresIn;
                long uid;
                try {
                    expiresIn = Long.parseLong(expiresInValue);
                    uid = Long.parseLong(uidValue);
                } catch (NumberFormatException e) {
                    return false;
                }
                // The token must be non-empty and both numbers positive; for example, expires_in=0
                // returns false and saves nothing.
                if (!TextUtils.isEmpty(accessTokenValue)
                        && (expiresIn > 0)
                        && (uid > 0)) {
                    AccessTokenStore.getInstance().saveToken(accessTokenValue,
                            "", expiresIn, String.valueOf(uidValue));
                    Log.w("AccessTokenManager", "getTokenBySimpleLoginSync: in AccessTokenIotBaseCall");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets SecretKeyManager first. For play-info URLs it makes up to three signed POST exchanges
     * that send the client public key and store the server key parsed by Gson. Any exception or
     * non-200 status spends one attempt, and after three failures it returns silently with the
     * manager still reset. For any other URL it only puts c_pub_key into params, which the caller
     * then uses to rebuild its request.
     */
    private static void prepareEncryptKey(Request request, Map<String, String> params) {
        SecretKeyManager.getInstance().reset();
        if (request.url().toString().contains("/tracks/get_play_info")) {
            int loopTimes = 3;
            while (loopTimes > 0) {
                try {
                    final KeyPair keyPair = KeyPairProvider.getKeyPair();
                    Request.Builder builder = RequestFactory.buildSignedPostRequest("https://api.audio-app.example/openapi-gateway-app/encrypt/exchange", RequestParams.getInstance().buildParams(new HashMap<String, String>() {
                        {
                            put("c_pub_key", keyPair.getPublicKey().toString());
                        }
                    }), RequestParams.getInstance().getAppSecret(), false);
                    Request newRequest = builder.build();
                    Response response = BaseCall.getInstance().doSync(newRequest);
                    HttpResult t = new HttpResult(response);
                    // A non-200 reply is turned into an exception so it spends an attempt like any
                    // other failure; the response is closed first because its body is never read.
                    if (t.getStatusCode() != 200) {
                        response.close();
                        throw new Exception();
                    }
                    String content = response.body().string();
                    Gson gson = new Gson();
                    SercretPubKey key = gson.fromJson(content, SercretPubKey.class);
                    SecretKeyManager.getInstance().setSecretPubKey(key);
                    loopTimes = 0;
                } catch (Exception e) {
                    loopTimes--;
                }
            }
        } else {
            params.put("c_pub_key", KeyPairProvider.getKeyPair().getPublicKey().toString());
        }
    }


    /**
     * params, fileKey and url serve only to rebuild a signed retry, while the first attempt sends
     * request as given. Every path after the token check calls callback without a null check, so
     * callers must pass one. Retries run synchronously through doSync inside onResponse.
     */
    public static void doAsync(final Request request, final IHttpCallBack callback, Map<String, String> params, String fileKey, final String url) {
        //先进行token的检查
        try {
            // Runs before any network call. A thrown ApiException is reported as code 1014, and
            // nothing is sent.
            checkTokenRequired(url);
        } catch (ApiException e) {
            Log.d("AccessTokenIotBaseCall", "AccessTokenIotBaseCall/doAsync: need login: " + url);
            if (callback != null)
                callback.onFailure(new ErrorResponse(1014, ApiException.ERROR_MESSAGES.get(1014)));
            return;
        }

        BaseCall.getInstance().doAsync(request, new IHttpCallBack() {
            @Override
            public void onFailure(final ErrorResponse error) {
                callback.onFailure(error);
            }

            @Override
            public void onResponse(final Response response) {

                //第一次执行
                HttpResult trueResult = new HttpResult(response);
                // On 200 the callback receives the open Response and takes over reading and
                // closing it.
                if (trueResult.getStatusCode() == 200) {
                    callback.onResponse(response);
                } else {
                    // A null ErrorResponse or an empty error code becomes 1009, "Internal Server
                    // Error" becomes -1 with the server message, and any other code goes to the
                    // branches below.
                    ErrorResponse errorResponse = ApiClient.getInstance().parseResult(trueResult);
                    String error = errorResponse != null ? errorResponse.getError() : "";
                    if (TextUtils.isEmpty(error)) {
                        callback.onFailure(new ErrorResponse(1009, ApiException.ERROR_MESSAGES.get(1009)));
                        return;
                    } else if ("Internal Server Error".equals(error)) {
                        callback.onFailure(new ErrorResponse(-1, errorResponse.getMessage()));
                        return;
                    } else {
                        // 701 or 702 is retried only for play-info or key-exchange URLs; on other
                        // URLs these codes fall through to the generic failure.
                        if (("701".equals(error) || "702".equals(error)) && (request.url().toString().contains("/tracks/get_play_info") || request.url().toString().contains
                                ("/encrypt/exchange"))) {
                            // Runs before rebuilding, so the retry sees either the c_pub_key added
                            // to params or the new key held by SecretKeyManager.
                            prepareEncryptKey(request, params);
                            boolean isPost = "POST".equals(request.method());
                            Request newRequest = null;
                            try {
                                // Keeps the method choice of the original: a signed POST for POST,
                                // a signed request otherwise. Any build exception is reported as
                                // 1002.
                                newRequest = isPost ? RequestFactory.buildSignedPostRequest(url, RequestParams.getInstance().buildParams(params), fileKey, false).build()
                                        : RequestFactory.buildSignedRequest(url, RequestParams.getInstance().buildParams(params), fileKey, false).build();
                            } catch (Exception e) {
                                callback.onFailure(new ErrorResponse(1002, ApiException.ERROR_MESSAGES.get(1002)));
                                return;
                            }
                            // An exception from the retry's doSync is only printed, leaving
                            // response2 null.
                            Response response2 = null;
                            try {
                                //第二次执行
                                response2 = BaseCall.getInstance().doSync(newRequest);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            trueResult = new HttpResult(response2);
                            if (trueResult.getStatusCode() != 200) {
                                ErrorResponse retryError = ApiClient.getInstance().parseResult(trueResult);
                                if (retryError == null || TextUtils.isEmpty(retryError.getError())) {
                                    callback.onFailure(new ErrorResponse(1009, ApiException.ERROR_MESSAGES.get(1009)));
                                    return;
                                } else {
                                    // Reports the first response's code and message, not the
                                    // retry's; error is "701" or "702" here, so Integer.valueOf
                                    // succeeds.
                                    callback.onFailure(new ErrorResponse(Integer.valueOf(error), errorResponse.getMessage()));
                                    return;
                                }
                            } else {
                                callback.onResponse(response2);
                                return;
                            }
                        } else if ("206".equals(error) || "5003".equals(error)) {
                            try {
                                boolean loginSuccess = false;
                                // 1.使用 ssoLogin 方式在线刷新accessToken
                                try {
                                    loginSuccess = loginBySsoCode();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // 2.使用暂时授权方案获取accessToken
                                if (!loginSuccess) {
                                    boolean isAccessToken = false;
                                    CommonRequest.ITokenStateChange tokenStateChange = CommonRequest.getInstance().getTokenStateChange();
                                    if (tokenStateChange != null) {
                                        isAccessToken = tokenStateChange.getTokenByRefreshSync();
                                    }
                                    // If both sso login and the listener's refresh fail on a URL
                                    // matching tokenExemptPaths, tokenLosted is called and 1013 is
                                    // reported with no retry. With no listener this check is
                                    // skipped and a temporary token is fetched for any URL.
                                    if (tokenStateChange != null && !isAccessToken && isTokenExempt(url)) {
                                        tokenStateChange.tokenLosted();
                                        callback.onFailure(new ErrorResponse(1013, ApiException.ERROR_MESSAGES.get(1013)));
                                        return;
                                    }
                                    if (!isAccessToken){
                                        Log.w("AccessTokenManager", "doAsync request,getTempToken sync ,cause: " + "error=" + error + "url:" + request.url());
                                        // On failure this throws ApiException 1010 or 1009, which
                                        // the catch below reports with that code, and no retry is
                                        // sent.
                                        refreshTempToken();
                                    }
                                }

                                boolean isPost = "POST".equals(request.method());

                                Request newRequest;
                                try {
                                    newRequest = isPost ? RequestFactory.buildSignedPostRequest(url, RequestParams.getInstance().buildParams(params), fileKey, false).build()
                                            : RequestFactory.buildSignedRequest(url, RequestParams.getInstance().buildParams(params), fileKey, false).build();
                                } catch (Exception e) {
                                    callback.onFailure(new ErrorResponse(1002, ApiException.ERROR_MESSAGES.get(1002)));
                                    return;
                                }
                                //第二次执行
                                Response response2 = BaseCall.getInstance().doSync(newRequest);
                                // The doSync just above has no local try, so its exceptions reach
                                // the generic catch and are reported as 1011.
                                HttpResult result = new HttpResult(response2);
                                if (result.getStatusCode() != 200) {
                                    errorResponse = ApiClient.getInstance().parseResult(result);
                                    if (errorResponse == null || TextUtils.isEmpty(errorResponse.getError())) {
                                        callback.onFailure(new ErrorResponse(1009, ApiException.ERROR_MESSAGES.get(1009)));
                                        return;
                                    } else {

                                        // 5003 on the retry also posts notifyLoginExpire to the UI
                                        // thread before the code is reported.
                                        if (TextUtils.equals(errorResponse.getError(), "5003")) {
                                            ThreadUtils.runOnUiThread(() -> {
                                                RefreshTokenRequest.getInstance().notifyLoginExpire();
                                            });

                                        }

                                        // Unlike the 701/702 branch, this reports the retry's own
                                        // code. A non-numeric code makes Integer.valueOf throw,
                                        // and the generic catch turns that into 1011.
                                        callback.onFailure(new ErrorResponse(Integer.valueOf(errorResponse.getError()), errorResponse.getMessage()));
                                        return;
                                    }
                                } else {
                                    callback.onResponse(response2);
                                    return;
                                }
                            } catch (ApiException e2) {
                                // An ApiException from refreshTempToken keeps its own code and
                                // message.
                                callback.onFailure(new ErrorResponse(e2.getErrorCode(), e2.getErrorMessage()));
                                return;
                            } catch (Exception e3) {
                                // Catches any other exception raised while recovering the token
                                // or sending the retry.
                                if (TextUtils.isEmpty(e3.getMessage())) {
                                    callback.onFailure(new ErrorResponse(1011, ApiException.ERROR_MESSAGES.get(1011)));
                                } else {
                                    callback.onFailure(new ErrorResponse(1011, e3.getMessage()));
                                }
                                return;
                            }
                        }
                        // Reached only for codes without a branch above, including 701/702 on
                        // other URLs. 604 is rewritten to 3, and every other code is passed on
                        // unchanged in the first ErrorResponse.
                        if("604".equals(error)){
                            errorResponse.setError(String.valueOf(3));
                        }
                        callback.onFailure(errorResponse);
                    }
                }

            }
        });
    }

    /**
     * POSTs the temp-token params from AccessTokenStore and saves access_token and expires_in
     * through saveTempToken. Build, network and non-200 failures throw 1010, and an unreadable
     * body or bad JSON throws 1009. Missing fields are not errors: optString and optLong fall back
     * to their defaults, and those are saved.
     */
    private static void fetchTempToken() throws ApiException {
        Request.Builder builder;
        try {
            builder = RequestFactory.buildPostRequest("https://api.audio-app.example/oauth2/secure_access_token", AccessTokenStore.getInstance().getTempTokenParams());
        } catch (Exception e) {
            throw ApiException.fromCode(1010);
        }
        Response response = null;
        try {
            response = BaseCall.getInstance().doSync(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // doSync exceptions are only printed above, so a null response here is how a network
        // failure becomes 1010.
        if (response == null) {
            throw ApiException.fromCode(1010);
        }
        if (new HttpResult(response).getStatusCode() != 200) {
            // Closed before throwing because the body is never read on this path.
            response.close();
            throw ApiException.fromCode(1010);
        }
        try {
            String content = response.body().string();
            JSONObject res = new JSONObject((content));
            String token = res.optString("access_token");
            long expirationSeconds = res.optLong("expires_in");
            AccessTokenStore.getInstance().saveTempToken(token, expirationSeconds);
        } catch (Exception e) {
            throw ApiException.fromCode(1009);
        }
    }

    /**
     * 校验Token，如果需要登录的接口token为空则抛出异常
     */
    private static void checkTokenRequired(String url) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Throws 1013 only when url contains a listed fragment and no access token is stored. For
        // example, a /favorite/add URL with an empty token throws, while a URL matching no
        // fragment returns whatever the token.
        boolean tokenRequired = false;
        boolean loginSuccess = true;
        Iterator<String> iterator = tokenExemptPaths.iterator();
        String token = AccessTokenStore.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            loginSuccess = false;
        }
        while (iterator.hasNext()) {
            String requestUrl = iterator.next();
            if (url.contains(requestUrl)) {
                tokenRequired = true;
                break;
            }
        }
        if (tokenRequired) {
            if (!loginSuccess) {
                throw ApiException.fromCode(1013);
            }
        }
    }

}
