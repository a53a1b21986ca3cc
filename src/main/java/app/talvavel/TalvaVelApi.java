/*
 * Sends two asynchronous POST calls through the shared HTTP client: one binds the stored account
 * tokens to a device, and the other joins an activity with a bar code. Each call builds its body
 * with RequestBuilder, uses the device id for authorization and parses the reply with Gson into
 * PeteoResponse. The HTTP status, not the body, decides between onSuccess and onError, and a reply
 * that cannot be read or parsed becomes an error carrying the status code.
 */
package app.talvavel;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.windlink.bean.PeteoResponse;

import okhttp3.Request;
import okhttp3.Response;

import java.util.HashMap;
import java.util.Map;

public class TalvaVelApi {

    /**
     * Bind Ximalaya account to TalvaVel device.
     */
    public static void bindAccount(String devId, String baseUrl, final ResponseCallback<PeteoResponse> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", AccessTokenStore.getInstance().getAccessToken());
        map.put("refresh_token", AccessTokenStore.getInstance().getRefreshToken());
        map.put("open_id", AccessTokenStore.getInstance().getUid());
        // Always sent as the string "7200", matching the 7200L that TalvaVelManager.autoLogin
        // stores with the token.
        map.put("expires_in", "7200");

        // The tokens travel as named JSON fields, and devId becomes the Authorization value
        // through addAuthHeader.
        Request.Builder builder = RequestBuilder.buildJsonRequest(
                baseUrl + "/pubOauth/ximalaya/bind", devId, map);
        Request request = builder.build();
        BaseCall.getInstance().doAsync(request, new IHttpCallBack() {
            @Override
            public void onFailure(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(Response response) {
                HttpResult result = new HttpResult(response);
                // The body is read only when a callback is given; without one the response is left
                // unread here.
                if (callback != null) {
                    try {
                        String data = result.readBody();
                        PeteoResponse o = new Gson().fromJson(data, PeteoResponse.class);
                        // A non-200 reply reports the error code and message from the body; if the
                        // body parsed to null, the resulting exception falls to the catch below.
                        if (result.getStatusCode() != 200) {
                            callback.onError(new ErrorResponse(o.getErrorCode(), o.getErrorMsg()));
                        } else {
                            callback.onSuccess(o);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions thrown by the callback itself also land here, so onError can
                        // follow an onSuccess or onError that threw.
                        callback.onError(new ErrorResponse(result.getStatusCode(), "response error or parse data error"));
                    }
                }
            }
        });
    }

    /**
     * Join the TalvaVel activity.
     */
    public static void joinActivity(String barCode, String devId, String baseUrl, final ResponseCallback<PeteoResponse> callback) {
        Map<String, String> map = new HashMap<>();
        // Unlike bindAccount, this call sends form fields, and the deviceId field comes from the
        // request singleton rather than from the devId used for the header.
        map.put("params", barCode);
        map.put("deviceId", CommonRequest.getInstance().getDeviceId());
        map.put("ximalayaToken", AccessTokenStore.getInstance().getAccessToken());

        Request.Builder builder = RequestBuilder.buildFormRequest(
                baseUrl + "/mscpactivity/api/ximalaya/childActivity/join", devId, map);
        Request request = builder.build();
        BaseCall.getInstance().doAsync(request, new IHttpCallBack() {
            @Override
            public void onFailure(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(Response response) {
                HttpResult result = new HttpResult(response);
                if (callback != null) {
                    try {
                        String data = result.readBody();
                        PeteoResponse o = new Gson().fromJson(data, PeteoResponse.class);
                        // Same status-driven branching and failure handling as in bindAccount.
                        if (result.getStatusCode() != 200) {
                            callback.onError(new ErrorResponse(o.getErrorCode(), o.getErrorMsg()));
                        } else {
                            callback.onSuccess(o);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(new ErrorResponse(result.getStatusCode(), "response error or parse data error"));
                    }
                }
            }
        });
    }
}
