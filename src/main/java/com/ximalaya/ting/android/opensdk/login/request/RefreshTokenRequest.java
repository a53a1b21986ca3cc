/*
 * Renews the OAuth access token with the stored refresh token and writes the new tokens to
 * AccessTokenStore. registerTokenStateListener installs a handler on CommonRequest. Its async and
 * sync hooks check for a refresh token and then run refreshTokenAsync or refreshTokenSync. Both
 * post the same form to the refresh endpoint and pass the response to parseTokenResponse, which
 * saves the tokens when a 200 carries a non-empty access_token. Error code 212, whether it comes
 * from an error body or from the failure callback, calls the registered LoginExipreListener so the
 * app can ask for a new sign-in. The instance and the listener are static and shared by all
 * callers.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.ResponseWrapper;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 刷新token的request
 *
 */
public class RefreshTokenRequest {


    /**
     * Fired when a refresh reports code 212, or when notifyLoginExpire is called directly.
     */
    public interface LoginExipreListener {
        void loginExpire();
    }

    private static LoginExipreListener loginExpireListener = null;
    private static RefreshTokenRequest instance = null;
    /**
     * Creates the shared instance lazily, re-checking inside the class lock so that two threads
     * racing on the first call create it once.
     */
    public static RefreshTokenRequest getInstance() {
        if (null == instance) {
            synchronized (RefreshTokenRequest.class) {
                if(instance == null){
                    instance = new RefreshTokenRequest();
                }
            }
        }
        return instance;
    }


    /**
     * Returns as soon as the request is queued. The outcome shows up only as tokens saved in
     * AccessTokenStore, or as a 212 listener call.
     */
    private void refreshTokenAsync() throws ApiException {

        Log.w("RefreshTokenRequest", "refresh_new:" + CommonRequest.getInstance().getDeviceId());

        HashMap<String, String> map = new HashMap<>();
        map.put("grant_type", "refresh_token");//授权方式
        // Unlike the sync path, this one has no null check here; getTokenByRefreshAsync checks for
        // an empty token before calling.
        map.put("refresh_token", AccessTokenStore.getInstance().getRefreshToken());//刷新token
        map.put("client_id", CommonRequest.getInstance().getClientId());//第三方唯一标识
        map.put("device_id",  CommonRequest.getInstance().getDeviceId());//设备id
        map.put("client_os_type",
                "2");
        map.put("pack_id",  CommonRequest.getInstance().getPackId());//应用包id
        map.put("uid", AccessTokenStore.getInstance().getUid());
        map.put("redirect_uri", getRedirectUri());
        map.put("client_secret", CommonRequest.getInstance().getClientSecret());

        // buildPostRequest puts only non-null values into the form body, so a null uid or refresh
        // token is left out rather than sent.
        Request request = RequestFactory.buildPostRequest("https://api.opensdk.example/oauth2/refresh_token?", map)
                .build();

        BaseCall.getInstance().doAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                try {
                    // An IOException while reading the body is only printed, and the token store
                    // stays untouched.
                    parseTokenResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                Log.d("RefreshTokenRequest", "refreshToken, request failed, errorCode = " + errorResponse.getStatus());
                Log.d("RefreshTokenRequest", "refreshToken, request failed, error message = " + errorResponse.getMessage());
                // Status 212 on the failure path triggers re-login, the same rule
                // parseTokenResponse applies to error bodies.
                if (errorResponse.getStatus() == 212 && loginExpireListener != null) {
                    //弹出重新登录
                    loginExpireListener.loginExpire();
                }
            }

        });
    }

    /**
     * 同步刷新token
     */
    private boolean refreshTokenSync() throws ApiException {

        Log.w("RefreshTokenRequest", "refresh_sync_new:" + CommonRequest.getInstance().getDeviceId());

        // Returns false before any network call when no refresh token is stored.
        String refreshToken = AccessTokenStore.getInstance().getRefreshToken();
        if (refreshToken == null) {
            return false;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("grant_type", "refresh_token");//授权方式
        map.put("refresh_token", refreshToken);//刷新token
        map.put("client_id", CommonRequest.getInstance().getClientId());//第三方唯一标识
        map.put("device_id", CommonRequest.getInstance().getDeviceId());//设备id
        map.put("client_os_type",
                "2");
        map.put("pack_id",  CommonRequest.getInstance().getPackId());//应用包id
        map.put("uid", AccessTokenStore.getInstance().getUid());
        map.put("redirect_uri", getRedirectUri());
        map.put("client_secret", CommonRequest.getInstance().getClientSecret());

        Request request = RequestFactory.buildPostRequest("https://api.opensdk.example/oauth2/refresh_token?", map)
                .build();

        try {
            // Blocks until the response arrives, then returns parseTokenResponse's verdict: true
            // only when a new access token was saved. Any exception also gives false.
            Response response = BaseCall.getInstance().doSync(request);
            return parseTokenResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lets other code report an expired login through the same listener. It does nothing when none
     * is set.
     */
    public void notifyLoginExpire(){
        if(loginExpireListener != null) {
            loginExpireListener.loginExpire();
        }
    }
    public void registerTokenStateListener() {
        // Must be called for CommonRequest to route token refreshes to this class. Each hook
        // returns false when no refresh token is stored.
        CommonRequest.getInstance().setTokenStateChange(new CommonRequest.ITokenStateChange() {
            @Override
            public boolean getTokenByRefreshAsync() {
                Log.w("RefreshTokenRequest", "getTokenByRefreshAsync");
                if (!TextUtils.isEmpty(AccessTokenStore.getInstance().getRefreshToken())) {
                    try {
                        // true here only means the refresh was started, not that it succeeded.
                        refreshTokenAsync();
                        return true;
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public boolean getTokenByRefreshSync() {
                Log.w("RefreshTokenRequest", "getTokenByRefreshSync");
                if (!TextUtils.isEmpty(AccessTokenStore.getInstance().getRefreshToken())) {
                    try {
                        // An ApiException from building the request is printed, and the hook then
                        // returns false.
                        return refreshTokenSync();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public void tokenLosted() {
                // Only logged; nothing is done to recover.
                Log.e("RefreshTokenRequest", "tokenLosted");
            }
        });
    }

    /**
     * The field is static, so the listener set last, through any instance, is the one called.
     */
    public void setLoginExpireListener(LoginExipreListener loginExpireListener) {
        this.loginExpireListener = loginExpireListener;
    }

    /**
     * 解析返回的token结果
     */
    private boolean parseTokenResponse(Response response) throws IOException {
        // HttpResult is built first but is read only on the error branch, by parseError.
        HttpResult httpResult = new HttpResult(response);

        if (response.code() == 200) {

            try {
                // Example: {"access_token":"a","refresh_token":"r","expires_in":7200,"uid":"9"}
                // saves those four values. A missing refresh_token or uid becomes "", and a
                // missing expires_in becomes 0.
                String str = response.body().string();
                JSONObject result = new JSONObject(str);
                String accessToken = result.optString("access_token");
                Log.e("RefreshTokenRequest", "parseResponse: accessToken received = " + !TextUtils.isEmpty(accessToken));
                // A 200 without an access_token counts as failure and leaves the stored tokens as
                // they were.
                if (TextUtils.isEmpty(accessToken)) {
                    return false;
                } else {
                    AccessTokenStore.getInstance().saveToken(
                            accessToken,
                            result.optString("refresh_token"), result.optLong("expires_in"), result.optString("uid"));
                    return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("RefreshTokenRequest", "parseResponse:error ");
                return false;
            }


        } else {
            ResponseWrapper dataError = CommonRequest.getInstance().parseError(httpResult);
            // When parseError yields null, the 212 check is skipped and false is returned.
            if (dataError == null) {
                Log.e("RefreshTokenRequest", "parseResponse: dataError is null");
                return false;
            }
            if (dataError.getCode() == 212 && loginExpireListener != null) {
                //弹出重新登录
                loginExpireListener.loginExpire();
            }

            Log.e("RefreshTokenRequest", "parseResponse: " + dataError.toString());
            return false;
        }
    }

    private static String redirectUri = "";

    /**
     * Falls back to a fixed URI on first use and caches it in the static field. The QR token
     * exchange sends the same fixed value as its redirect_uri.
     */
    public String getRedirectUri() {
        if (TextUtils.isEmpty(redirectUri)) {
            redirectUri = "http://www.baidu.com";
        }
        return redirectUri;
    }
}
