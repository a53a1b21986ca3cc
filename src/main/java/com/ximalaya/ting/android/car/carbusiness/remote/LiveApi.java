/*
 * Wraps the live-streaming remote calls behind static methods. Every method except fetchLive
 * builds a fresh parameter map and puts in its own keys. It then lets RequestParams.putNonce and
 * putTimestamp add to the same map before handing it to the ApiClient singleton, with an ApiUrls
 * endpoint and the caller's callback. Each response string is parsed into its model by a new Gson
 * inside an anonymous ResponseParser. Nothing is kept between calls and no call order is required.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.http.RequestParams;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLivePlay;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LiveApi {
    /**
     * 直播内容页
     *
     * @param categoryId 分类
     * @param callback   回调
     */
    public static void fetchDynamicContent(int categoryId, final ResponseCallback<IOTLiveDynamicContent> callback) {
        // categoryId is sent as its decimal text under category_type, e.g. 3 becomes "3"; no range
        // check is made here.
        Map<String, String> params = new HashMap<>();
        params.put("category_type", categoryId + "");
        // The nonce and timestamp helpers run after the business keys are in, on a map created for
        // this request alone, so nothing from one call carries into another.
        RequestParams.putNonce(params);
        RequestParams.putTimestamp(params);
        ApiClient.getInstance().getRequest(ApiUrls.getLiveDynamicContent(), params, callback,
                new ApiClient.ResponseParser<IOTLiveDynamicContent>() {
                    @Override
                    public IOTLiveDynamicContent success(String responseData) {
                        Type type = new TypeToken<IOTLiveDynamicContent>() {
                        }.getType();
                        // A malformed body makes fromJson throw an unchecked JsonSyntaxException
                        // out of success(); an empty body yields null instead of an object.
                        return (IOTLiveDynamicContent) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 查询详情
     *
     * @param callback
     */
    public static void fetchLive(long liveId, final ResponseCallback<IOTLive> callback) {
        // Unlike the other methods, this one sends no map, so no nonce or timestamp is added; the
        // live id travels in the URL built by ApiUrls.getLiveRecords(liveId).
        ApiClient.getInstance().getRequest(ApiUrls.getLiveRecords(liveId), null, callback,
                new ApiClient.ResponseParser<IOTLive>() {
                    @Override
                    public IOTLive success(String responseData) throws Exception {
                        Type type = new TypeToken<IOTLive>() {
                        }.getType();
                        return (IOTLive) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 直播列表页
     *
     * @param categoryId 分类
     * @param callback   回调
     */
    public static void fetchLiveHomePage(int categoryId, int pageNum, int pageSize,
            final ResponseCallback<IOTLiveHomePage> callback) {
        Map<String, String> params = new HashMap<>();
        // All three values are sent as plain decimal text without checks, e.g. categoryId 2,
        // pageNum 1, pageSize 20 give category_type "2", page_num "1" and page_size "20".
        params.put("category_type", categoryId + "");
        params.put("page_num", pageNum + "");
        params.put("page_size", pageSize + "");
        RequestParams.putNonce(params);
        RequestParams.putTimestamp(params);
        ApiClient.getInstance().getRequest(ApiUrls.getLiveHomepage(), params, callback,
                new ApiClient.ResponseParser<IOTLiveHomePage>() {
                    @Override
                    public IOTLiveHomePage success(String responseData) {
                        Type type = new TypeToken<IOTLiveHomePage>() {
                        }.getType();
                        return (IOTLiveHomePage) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 直播playUrl
     *
     * @param roomId
     * @param liveId
     * @param callback
     */
    public static void fetchLivePlay(long roomId, long liveId, final ResponseCallback<IOTLivePlay> callback) {
        Map<String, String> params = new HashMap<>();
        // Both ids are sent as decimal text under separate keys, and the reply is parsed as one
        // IOTLivePlay object.
        params.put("room_id", roomId + "");
        params.put("live_id", liveId + "");
        RequestParams.putNonce(params);
        RequestParams.putTimestamp(params);
        ApiClient.getInstance().getRequest(ApiUrls.getLivePlay(), params, callback,
                new ApiClient.ResponseParser<IOTLivePlay>() {
                    @Override
                    public IOTLivePlay success(String responseData) throws Exception {
                        Type type = new TypeToken<IOTLivePlay>() {
                        }.getType();
                        return (IOTLivePlay) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 粉丝关注操作
     *
     * @param fol      关注
     * @param uid      用户id
     * @param callback
     */
    public static void updateFansFollow(boolean fol, long uid, final ResponseCallback<IOTLiveFansFollow> callback) {
        Map<String, String> params = new HashMap<>();
        // is_follow carries Java's boolean text, "true" or "false", so the same endpoint receives
        // either state of fol for the target uid.
        params.put("to_uid", uid + "");
        params.put("is_follow", fol + "");
        RequestParams.putNonce(params);
        RequestParams.putTimestamp(params);
        // The change goes out as a POST, and the reply is parsed into IOTLiveFansFollow, the same
        // model fetchFansFollow returns.
        ApiClient.getInstance().postRequest(ApiUrls.followLiveFans(), params, callback,
                new ApiClient.ResponseParser<IOTLiveFansFollow>() {
                    @Override
                    public IOTLiveFansFollow success(String responseData) {
                        Type type = new TypeToken<IOTLiveFansFollow>() {
                        }.getType();
                        return (IOTLiveFansFollow) new Gson().fromJson(responseData, type);
                    }
                });
    }

    /**
     * 是否关注操作
     *
     * @param uid      用户id
     * @param callback
     */
    public static void fetchFansFollow(long uid, final ResponseCallback<IOTLiveFansFollow> callback) {
        Map<String, String> params = new HashMap<>();
        // The map has the same shape as in updateFansFollow but without is_follow; it also goes
        // out as a POST, to the getLiveFansRelation endpoint.
        params.put("to_uid", uid + "");
        RequestParams.putNonce(params);
        RequestParams.putTimestamp(params);
        ApiClient.getInstance().postRequest(ApiUrls.getLiveFansRelation(), params, callback,
                new ApiClient.ResponseParser<IOTLiveFansFollow>() {
                    @Override
                    public IOTLiveFansFollow success(String responseData) {
                        // The TypeToken here yields the same Type as IOTLiveFansFollow.class,
                        // since the model has no generic arguments to keep.
                        Type type = new TypeToken<IOTLiveFansFollow>() {
                        }.getType();
                        return (IOTLiveFansFollow) new Gson().fromJson(responseData, type);
                    }
                });
    }
}
