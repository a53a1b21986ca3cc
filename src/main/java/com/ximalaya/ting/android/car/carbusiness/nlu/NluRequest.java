/*
 * Sends signed, form-encoded POST requests to the NLU service and passes parsed results to a
 * ResponseCallback through a dispatcher. Each public call fills a parameter map and hands it, with
 * a Gson parser, to request. request adds common fields and a signature in addCommonParams, builds
 * the POST in buildRequest and sends it asynchronously with BaseCall. Tokens are read from and
 * saved to NluManager; a 5004 error leads to a token refresh or one guest retry before the same
 * request is sent again.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUResponseResult;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUSearchBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUSidBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUToken;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.http.CallbackDispatcher;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import java.util.HashMap;
import java.util.Map;

public class NluRequest {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NluRequest instance;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built on a main-looper Handler; every success and error result in this class passes through
     * it.
     */
    public CallbackDispatcher dispatcher = new CallbackDispatcher(handler);

    /**
     * Blocks the calling thread with doSync; here that is the thread running onResponse. Returns
     * true only when a 200 body carries a non-empty access token, which is saved with the returned
     * refresh token. No stored refresh token means false without any call; any exception, such as
     * a body lacking response or data, is logged and gives false.
     */
    private boolean refreshToken() {
        String refreshToken = NluManager.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            return false;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("osRefreshToken", refreshToken);
        try {
            Map<String, String> nluParams = addCommonParams(paramsMap);
            Request.Builder requestBuilder = buildRequest("https://api.nlu-service.example/account/refresh-token", nluParams);
            Response response = BaseCall.getInstance().doSync(requestBuilder.build());
            HttpResult resultWrapper = new HttpResult(response);
            int code = resultWrapper.getStatusCode();
            if (code == 200) {
                NLUResponseResult<NLUToken> result = JsonUtils.fromJson(resultWrapper.readBody(), new TypeToken<NLUResponseResult<NLUToken>>() {
                }.getType());
                String accessToken = result.getResponse().getData().getOsAccessToken();
                String refresh = result.getResponse().getData().getOsRefreshToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    NluManager.getInstance().saveUserToken(accessToken, refresh);
                    return true;
                }
            } else if ("500401".equalsIgnoreCase(ApiClient.getInstance().parseResult(resultWrapper).getError())) {
                NluManager.getInstance().clearUserToken();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static NluRequest getInstance() {
        if (instance == null) {
            synchronized (NluRequest.class) {
                if (instance == null) {
                    instance = new NluRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Build failures are reported before any network call. A 500 response with error 5004 triggers
     * a retry: after a successful refresh when a user token is stored, or directly, once, when only a
     * guest token exists. Every other outcome ends in an error dispatch.
     */
    private <T> void request(final String url, final Map<String, String> params, final ResponseCallback<T> callback, final ApiClient.ResponseParser<T> parser) {
        request(url, params, callback, parser, false);
    }

    /**
     * retried caps the guest-token path at one repeat, while the user-token path re-enters through
     * the four-argument overload with retried false.
     */
    private <T> void request(final String url, final Map<String, String> params, final ResponseCallback<T> callback, final ApiClient.ResponseParser<T> parser, final boolean retried) {

        final Request.Builder requestBuilder;
        try {
            // addCommonParams writes params, session and sig into the caller's map, so a retry
            // that reuses params is signed again with a fresh dt and nonce.
            Map<String, String> nluParams = addCommonParams(params);
            requestBuilder = buildRequest(url, nluParams);
        } catch (ApiException e) {
            e.printStackTrace();
            dispatcher.dispatchError(new ErrorResponse(e.getErrorCode(), e.getMessage()), callback);
            return;
        }
        BaseCall.getInstance().doAsync(requestBuilder.build(), new IHttpCallBack() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                dispatcher.dispatchError(errorResponse, callback);
            }

            @Override
            public void onResponse(Response response) {
                HttpResult httpResult = new HttpResult(response);
                int code = httpResult.getStatusCode();
                if (code == 200) {
                    try {
                        // A body the parser rejects is reported as 1007 with the exception
                        // message.
                        T data = parser.success(httpResult.readBody());
                        dispatcher.dispatchSuccess(callback, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dispatcher.dispatchError(new ErrorResponse(1007, e.getMessage()), callback);
                    }
                    return;
                } else if (code == 500) {
                    ErrorResponse error = ApiClient.getInstance().parseResult(httpResult);
                    // parseResult can yield null for an unreadable error body; this is checked
                    // before getError is read.
                    if (error == null){
                        dispatcher.dispatchError(new ErrorResponse(1007, "error code parse failed"), callback);
                        return;
                    }
                    if ("5004".equals(error.getError())) {
                        // With a user token stored, the call repeats only after refreshToken
                        // succeeds; a failed refresh falls through to the error dispatch.
                        if (!TextUtils.isEmpty(NluManager.getInstance().getUserToken())) {

                            //token过期处理
                            if (refreshToken()) {
                                //重试
                                request(url, params, callback, parser);
                                return;
                            }
                        } else if (!retried && !TextUtils.isEmpty(NluManager.getInstance().getAccessToken())){
                            request(url, params, callback, parser, true);
                            return;
                        }
                    }
                }
                // Reached for statuses other than 200 and 500, for 500 errors other than 5004, and
                // for 5004 when no retry was made; the server's error is replaced by 1007.
                dispatcher.dispatchError(new ErrorResponse(1007, "parse response json data error"), callback);
            }
        });
    }

    /**
     * Entries with null values are left out of the form, while empty strings such as the blank
     * ptfId are still sent. An empty URL throws code 1001 before anything is built.
     */
    private Request.Builder buildRequest(String url, Map<String, String> paramMap) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw ApiException.fromCode(1001);
        }
        FormBody.Builder builder = new FormBody.Builder();

        if (paramMap != null && paramMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(builder.build());
        return requestBuilder;
    }

    /**
     * A null token or uid from AccessTokenStore is dropped by buildRequest rather than sent.
     */
    public void loginWithThirdParty(ResponseCallback<NLUResponseResult<NLUToken>> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("ptfId", "");
        paramMap.put("thirdAccessToken", AccessTokenStore.getInstance().getAccessToken());
        paramMap.put("thirdUid", AccessTokenStore.getInstance().getUid());
        request("https://api.nlu-service.example/account/third-login", paramMap, callback, new ApiClient.ResponseParser<NLUResponseResult<NLUToken>>() {
            @Override
            public NLUResponseResult<NLUToken> success(String response) {

                return new Gson().fromJson(response, new TypeToken<NLUResponseResult<NLUToken>>() {
                }.getType());
            }
        });
    }

    /**
     * Needs a non-null, mutable map: it adds params, session and sig and returns the same
     * instance. params is a JSON object holding the token, the device fields, the current time as
     * dt and the device id as sn.
     */
    private Map<String, String> addCommonParams(Map<String, String> oldParams) throws ApiException {

        Map<String, String> commonParams = new HashMap<>();
        String guestToken = NluManager.getInstance().getAccessToken();
        Log.w("NLURequest","NLURequest/CommonParams: "+" guestToken="+(TextUtils.isEmpty(guestToken) ? "" : "***"));
        String userToken = NluManager.getInstance().getUserToken();
        Log.w("NLURequest","NLURequest/CommonParams: userToken="+(TextUtils.isEmpty(userToken) ? "" : "***"));
        if (!TextUtils.isEmpty(guestToken)) {
            commonParams.put("osAccessToken", guestToken);
        }
        // Uses the same key as the guest token and is written later, so with both present the user
        // token is sent; with neither, osAccessToken is absent.
        if (!TextUtils.isEmpty(userToken)) {
            commonParams.put("osAccessToken", userToken);
        }
        commonParams.put("deviceType", String.valueOf(2));
        commonParams.put("osClientId","");
        commonParams.put("productId","");
        commonParams.put("speakerVersion",String.valueOf(0));
        commonParams.put("romVersion","");
        commonParams.put("dt", String.valueOf(System.currentTimeMillis()));
        String sn = CommonRequest.getInstance().getDeviceId();
        commonParams.put("sn",sn);
        //未登录也需要签名xn
        if (!NluManager.getInstance().getUserManager().isLogin()&& TextUtils.isEmpty(NluManager.getInstance().getUserToken())){
            String publicKey = JniUtils.GetPublicKey("");
            String xn = ParamSigner.signShort(sn,publicKey);
            commonParams.put("xn",xn);
        }
        String NLUSecret = AppInfo.getMetaString("nlu_secret");
        // This check comes before any write to oldParams, so a missing secret leaves the caller's
        // map unchanged.
        if (TextUtils.isEmpty(NLUSecret)) {
            throw new ApiException(-1, "NLUSecret is null , config is error !");
        }
        oldParams.put("params", new Gson().toJson(commonParams));
        oldParams.put("session", new Gson().toJson(new NLUSidBean(AccessTokenStore.generateNonce(9))));
        // Drops a sig left by an earlier call so that it is not part of the signed input.
        oldParams.remove("sig");
        String sig = ParamSigner.signParams(oldParams, NLUSecret);

        // An empty signature throws code 1002, which request turns into an error dispatch.
        if (TextUtils.isEmpty(sig)) {
            throw ApiException.fromCode(1002);
        }
        oldParams.put("sig", sig);
        return oldParams;
    }

    /**
     * Sends only the common fields; the empty map carries params, session and sig.
     */
    public void loginWithSn(ResponseCallback<NLUResponseResult<NLUToken>> callback) {
        final Map<String, String> params = new HashMap<>();
        request("https://api.nlu-service.example/account/sn-login", params, callback, new ApiClient.ResponseParser<NLUResponseResult<NLUToken>>() {
            @Override
            public NLUResponseResult<NLUToken> success(String response) throws Exception {
                return new Gson().fromJson(response, new TypeToken<NLUResponseResult<NLUToken>>() {
                }.getType());
            }
        });
    }

    public void queryText(String text, ResponseCallback<NLUResponseResult<NLUSearchBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        request("https://api.nlu-service.example/text/query", params, callback, new ApiClient.ResponseParser<NLUResponseResult<NLUSearchBean>>() {
            @Override
            public NLUResponseResult<NLUSearchBean> success(String response) throws Exception {
                return new Gson().fromJson(response, new TypeToken<NLUResponseResult<NLUSearchBean>>() {
                }.getType());
            }
        });
    }
}
