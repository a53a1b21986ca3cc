/*
 * Wraps the account endpoints the car client calls: album subscriptions, play history upload,
 * fetch and delete, coupon pages, and two login flows. Each data method builds a String-to-String
 * parameter map and sends it through the ApiClient singleton as a GET or a POST. Each passes a
 * ResponseParser whose success method turns the raw response text into the type the callback
 * expects, mostly with Gson and a TypeToken. The class keeps no fields, so the calls are
 * independent and may be made in any order. QR-code login goes through AuthCallbackClient or
 * QrLoginRequest, and SSO login posts a combined code through ApiClient.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumSubscribed;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.LivePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.PlayRecordsData;
import com.ximalaya.ting.android.car.opensdk.model.history.RadioPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.TrackPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.QrLoginRequest;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {

    /**
     * 获取用户收藏的专辑列表数据
     *
     * @param offsetTimeLine 相对时间戳
     * @param entityCount    偏移量
     * @param callBack       回调接口
     */
    public static void getSubscribedAlbums(long offsetTimeLine, int entityCount, ResponseCallback<IOTPage<IOTAlbumSubscribed>> callBack) {
        // Every value is turned into a String because the map is String-to-String; the entityCount
        // argument travels under the key "offset", next to the timeline cursor.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("timeline", String.valueOf(offsetTimeLine));
        parameters.put("offset", String.valueOf(entityCount));
        // The callback and the parser go to ApiClient together; the parser's success method is
        // given the response text and its return value is what the callback receives.
        ApiClient.getInstance().getRequest(
                ApiUrls.getSubscribedAlbums(), parameters, callBack, new ApiClient.ResponseParser<IOTPage<IOTAlbumSubscribed>>() {
                    @Override
                    public IOTPage<IOTAlbumSubscribed> success(String response) {
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // so Gson builds IOTAlbumSubscribed elements; with a plain IOTPage.class
                        // the page items would come back as Gson's generic maps.
                        Type type = new TypeToken<IOTPage<IOTAlbumSubscribed>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });


    }

    /**
     * 添加订阅
     *
     * @param albumId
     * @param callBack
     */
    public static void addSubscribe(long albumId, ResponseCallback<IOTPostResponse> callBack) {
        // The album id is sent as the single "id" parameter, and the reply is read as an
        // IOTPostResponse, the same shape deleteById uses.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("id", String.valueOf(albumId));
        ApiClient.getInstance().getRequest(
                ApiUrls.addSubscribe(), parameters, callBack, new ApiClient.ResponseParser<IOTPostResponse>() {
                    @Override
                    public IOTPostResponse success(String response) {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });


    }

    /**
     * 删除订阅
     *
     * @param albumId
     * @param callBack
     */
    public static void deleteById(long albumId, ResponseCallback<IOTPostResponse> callBack) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("id", String.valueOf(albumId));
        // This method differs from addSubscribe only in the URL it requests,
        // ApiUrls.cancelSubscribe().
        ApiClient.getInstance().getRequest(
                ApiUrls.cancelSubscribe(), parameters, callBack, new ApiClient.ResponseParser<IOTPostResponse>() {
                    @Override
                    public IOTPostResponse success(String response) {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 判断是否已经收藏
     *
     * @param id       要判断的类型id
     * @param callBack 回调
     */
    public static void checkById(long id, ResponseCallback<Boolean> callBack) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("id", String.valueOf(id));
        ApiClient.getInstance().getRequest(
                ApiUrls.querySubscribe(), parameters, callBack, new ApiClient.ResponseParser<Boolean>() {
                    @Override
                    public Boolean success(String response) {
                        // The body must be a bare JSON boolean such as true for this to parse; an
                        // object or other shape makes Gson throw inside success.
                        Type type = new TypeToken<Boolean>() {
                        }.getType();

                        return new Gson().fromJson(response, type);
                    }
                });

    }

    /**
     * 获取用户播放历史列表
     *
     * @param listener 回调方法
     */
    public static void getPlayHistory(ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>> listener) {
        // The map stays empty, so this method adds no parameters of its own and the callback gets
        // the whole history page.
        HashMap<String, String> map = new HashMap<>();
        ApiClient.getInstance().getRequest(
                ApiUrls.getPlayHistoryAlbums(), map, listener, new ApiClient.ResponseParser<IOTPage<IOTHistoryPlayRecordFull>>() {
                    @Override
                    public IOTPage<IOTHistoryPlayRecordFull> success(String response) {
                        Type type = new TypeToken<IOTPage<IOTHistoryPlayRecordFull>>() {
                        }.getType();

                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 上传用户播放记录
     *
     * @param listener 回调
     */
    public static void syncPlayRecords(PlayRecordsData recordsData, ResponseCallback<IOTPostResponse> listener) {
        // Two fixed parameters go with every upload, and each record list is added only when
        // ObjectUtils.isNotEmpty accepts it, so an absent key means no records of that kind;
        // recordsData itself is dereferenced and must not be null.
        Map<String, String> params = new HashMap<>();
        params.put("device_type", "android");
        params.put("sync_listen_time", "true");
        List<TrackPlayRecord> trackRecords = recordsData.getTrackRecords();
        if (ObjectUtils.isNotEmpty(trackRecords)) {
            // The list is sent as one JSON string value; for example two track records and empty
            // radio and live lists give exactly device_type, sync_listen_time and track_records.
            params.put("track_records", JsonUtils.toJson(trackRecords));
        }
        List<RadioPlayRecord> radioRecords = recordsData.getRadioRecords();
        if (ObjectUtils.isNotEmpty(radioRecords)) {
            params.put("radio_records", JsonUtils.toJson(radioRecords));
        }
        List<LivePlayRecord> liveRecords = recordsData.getLiveRecords();
        if (ObjectUtils.isNotEmpty(liveRecords)) {
            params.put("live_records", JsonUtils.toJson(liveRecords));
        }
        ApiClient.getInstance().postRequest(
                ApiUrls.getPlayRecords(), params, listener, new ApiClient.ResponseParser<IOTPostResponse>() {
                    @Override
                    public IOTPostResponse success(String response) {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 删除播放历史
     *
     * @param playRecordsStr 播放记录
     * @param listener       回调
     */
    public static void deletePlayRecords(String playRecordsStr, ResponseCallback<IOTPostResponse> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("device_type", "android");
        // The caller's string is passed unchanged, so it must already be in the format the delete
        // endpoint expects.
        params.put("play_records", playRecordsStr);

        ApiClient.getInstance().postRequest(
                ApiUrls.deletePlayHistory(), params, listener, new ApiClient.ResponseParser<IOTPostResponse>() {
                    @Override
                    public IOTPostResponse success(String response) {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }


    /**
     * 获取所有优惠劵列表
     *
     * @param listener 回调
     */
    public static void getCouponList(int offset, int limit, ResponseCallback<IOTPage<IOTCouponInfo>> listener) {
        // The offset and limit are sent as strings for paging; this method requests
        // ApiUrls.getInvalidCoupons(), and getCoupons below differs only in using
        // getValidCoupons().
        Map<String, String> param = new HashMap<>();
        param.put("offset", String.valueOf(offset));
        param.put("limit", String.valueOf(limit));
        ApiClient.getInstance().getRequest(
                ApiUrls.getInvalidCoupons(), param, listener, new ApiClient.ResponseParser<IOTPage<IOTCouponInfo>>() {
                    @Override
                    public IOTPage<IOTCouponInfo> success(String response) throws Exception {
                        Type type = new TypeToken<IOTPage<IOTCouponInfo>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 获取未过期优惠劵列表
     *
     * @param listener 回调
     */
    public static void getCoupons(int offset, int limit, ResponseCallback<IOTPage<IOTCouponInfo>> listener) {
        Map<String, String> param = new HashMap<>();
        param.put("offset", String.valueOf(offset));
        param.put("limit", String.valueOf(limit));
        ApiClient.getInstance().getRequest(
                ApiUrls.getValidCoupons(), param, listener, new ApiClient.ResponseParser<IOTPage<IOTCouponInfo>>() {
                    @Override
                    public IOTPage<IOTCouponInfo> success(String response) throws Exception {
                        Type type = new TypeToken<IOTPage<IOTCouponInfo>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 获取指定id专辑的播放历史
     *
     * @param albumId  专辑id
     * @param listener 回调，返回IOTSinglePlayRecord对象
     */
    public static void getAlbumPlayRecord(long albumId, ResponseCallback<IOTSinglePlayRecord> listener) {
        // The raw Map type skips generic checking; albumId + "" gives the same decimal text as
        // String.valueOf.
        Map param = new HashMap<>();
        param.put("album_id", albumId + "");

        ApiClient.getInstance().getRequest(
                ApiUrls.getUserPlayHistoryAlbum(), param, listener, new ApiClient.ResponseParser<IOTSinglePlayRecord>() {
                    @Override
                    public IOTSinglePlayRecord success(String response) {
                        Type type = new TypeToken<IOTSinglePlayRecord>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    // ============= 用于扫码登录的接口 =============

    /**
     * 启动扫码登录
     *
     * @param callback  回调。
     */
    public static void startQrCodeLogin(Context context, ResponseCallback<LoginResponse> callback) throws ApiException {
        // One branch builds and signs its own QR login parameters and posts them through
        // AuthCallbackClient, which then trades the returned code for a token; the other hands the
        // whole flow to QrLoginRequest.authorizeQrLogin.
        if (!TextUtils.isEmpty("")) {
            Map<String, String> params = new HashMap<>();
            params.put("client_id", CommonRequest.getInstance().getClientId());
            params.put("response_type", "code");
            // The QR code id is read from shared preferences under the key QR_CODE_ID rather than
            // passed in, so it must be stored there before this runs.
            String qrCodeId = SharedPreferencesUtil.getInstance(context).getString("QR_CODE_ID");
            params.put("qrcode_id", qrCodeId);
            params.put("device_id", CommonRequest.getInstance().getDeviceId());
            params.put("client_os_type", "2");
            params.put("nonce", AccessTokenStore.generateNonce(9));
            // The timestamp is milliseconds from System.currentTimeMillis, and the nonce comes
            // from AccessTokenStore.generateNonce with argument 9.
            params.put("timestamp", System.currentTimeMillis() + "");

            // postRequest signs these parameters with the client secret and posts them; its
            // response is then exchanged for a LoginResponse that reaches the callback.
            AuthCallbackClient.postRequest(LoginUrls.getQrCodeLoginUrl(), params, callback);
        } else {
            QrLoginRequest.authorizeQrLogin(context, callback);
        }
    }

    /**
     * SSO 登录
     *
     * @param ssoCode
     * @param ssoType
     * @param callback 回调
     */
    public static void ssoLogin(String ssoCode, long ssoType, ResponseCallback<LoginResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        // The type and code are joined with an ampersand into one value; for example ssoType 3 and
        // ssoCode "abc" give "3&abc".
        parameters.put("sso_code", ssoType + "&" + ssoCode);
        if (!TextUtils.isEmpty("")) {
            // The redirect URL comes from AuthCallbackClient's public static field, so a change
            // made to that field there shows up here.
            parameters.put("redirect_url", AuthCallbackClient.redirectUrl);
        }

        ApiClient.getInstance().postRequest(
                ApiUrls.ssoCodeExchange(), parameters, callback, new ApiClient.ResponseParser<LoginResponse>() {
                    @Override
                    public LoginResponse success(String response) {
                        // LoginResponse is not generic, so its class object is enough here and no
                        // TypeToken is needed.
                        return JsonUtils.fromJson(response, LoginResponse.class);
                    }
                });
    }
}
