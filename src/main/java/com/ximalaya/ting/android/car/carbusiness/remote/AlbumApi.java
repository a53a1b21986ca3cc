/*
 * Wraps album-related remote calls behind static methods. Each method builds a string-keyed
 * parameter map, or passes null, and hands it to the ApiClient singleton as a GET or POST,
 * together with an ApiUrls endpoint and the caller's callback. It also supplies a parser that
 * turns the raw response text into a typed model with Gson. The methods keep no shared state and
 * need no call order.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumUpdateInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so each method call is independent of every other.
 */
public class AlbumApi {
    /**
     * 获取付费专辑信息
     *
     * @param albumId
     * @param callback
     */
    public static void fetchAlbumPayPage(long albumId, final ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
        // The album id goes in as its decimal text, e.g. 12345L becomes "12345", next to the fixed
        // kind "album"; HashMap keeps no insertion order, so the two keys come out in no set
        // order.
        Map<String, String> params = new HashMap<>();
        params.put("kind", "album");
        params.put("id", String.valueOf(albumId));
        // The callback is passed straight through, so ApiClient, not this method, decides when and
        // how it is invoked with the parsed page.
        ApiClient.getInstance().postRequest(ApiUrls.getRelativeAlbums(), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTAlbumPay>>() {
                    @Override
                    public IOTPage<IOTAlbumPay> success(String responseData) {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // IOTPage<IOTAlbumPay>; with a plain class literal erasure would drop
                        // IOTAlbumPay and Gson could not know the element type.
                        Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
                        }.getType();
                        // A new Gson per parse means parsers share nothing; fromJson returns null
                        // for empty text and throws an unchecked JsonSyntaxException for malformed
                        // JSON, which then leaves success().
                        return (IOTPage<IOTAlbumPay>) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 获取用户订阅更新的专辑
     *
     * @param callback
     */
    public static void fetchAlbumUpdateInfo(final ResponseCallback<IOTAlbumUpdateInfo> callback) {
        // null is passed as the map, so this GET carries no parameters of its own.
        ApiClient.getInstance().getRequest(ApiUrls.getUnreadSubscribedAlbums(), null, callback,
                new ApiClient.ResponseParser<IOTAlbumUpdateInfo>() {
                    @Override
                    public IOTAlbumUpdateInfo success(String responseData) throws Exception {
                        Type type = new TypeToken<IOTAlbumUpdateInfo>() {
                        }.getType();
                        return (IOTAlbumUpdateInfo) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 清空更新数据
     *
     * @param id
     * @param callback
     */
    public static void postById(long id, final ResponseCallback<IOTPostResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // id + "" gives the same decimal text as String.valueOf, e.g. 7 becomes "7"; it is the
        // only parameter of this POST.
        params.put("id", id + "");
        ApiClient.getInstance().postRequest(ApiUrls.resetSubscribe(), params, callback,
                new ApiClient.ResponseParser<IOTPostResponse>() {
                    @Override
                    public IOTPostResponse success(String responseData) throws Exception {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        return (IOTPostResponse) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 根据id与偏移量拉取付费专辑信息
     *
     * @param offset
     * @param callback
     */
    public static void fetchAlbumPayPageAtOffset(long id, int offset,
            final ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
        Map<String, String> params = new HashMap<>();
        // The offset goes through IotDataUtils.toPageOffset rather than plain string conversion,
        // and its result is the only query parameter.
        params.put("offset", IotDataUtils.toPageOffset(offset));
        // The id is not a map entry here; ApiUrls.getAnnouncerAlbums(id) puts it into the URL, and
        // the reply parses to the same page type as fetchAlbumPayPage.
        ApiClient.getInstance().getRequest(ApiUrls.getAnnouncerAlbums(id), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTAlbumPay>>() {
                    @Override
                    public IOTPage<IOTAlbumPay> success(String responseData) {
                        Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
                        }.getType();
                        return (IOTPage<IOTAlbumPay>) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 获取用户收听时长与登录时间
     *
     * @param callback
     */
    public static void fetchUserListenLoginTime(final ResponseCallback<IOTUserListenLoginTime> callback) {
        // Like fetchAlbumUpdateInfo this is a parameterless GET whose whole response maps onto one
        // model object.
        ApiClient.getInstance().getRequest(ApiUrls.getListenTimeAndLoginDays(), null, callback,
                new ApiClient.ResponseParser<IOTUserListenLoginTime>() {
                    @Override
                    public IOTUserListenLoginTime success(String responseData) throws Exception {
                        Type type = new TypeToken<IOTUserListenLoginTime>() {
                        }.getType();
                        return (IOTUserListenLoginTime) new Gson().fromJson(responseData, type);
                    }
                });
    }

}
