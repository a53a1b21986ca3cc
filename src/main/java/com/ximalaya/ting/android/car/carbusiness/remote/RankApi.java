/*
 * Loads one page of a ranking list from a single ranks-content endpoint, decoded as albums,
 * announcers or tracks. The three methods post identical fields to the same URL: rank_id, offset,
 * limit, a nonce and a timestamp. They differ only in the page type their parser asks JsonUtils to
 * build. With the request identical, the caller has to pick the method whose item type matches
 * what the given rank returns. Results come back only through the supplied callback.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.http.RequestParams;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RankApi {

    /**
     * 获取排行榜专辑内容
     *
     * @param rankId   榜单ID
     * @param offset   offset
     * @param limit    limit
     * @param callback 回调
     */
    public static <T> void loadRankAlbums(String rankId, int offset, int limit,
                                          final ResponseCallback<IOTPage<IOTAlbumFull>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("rank_id", rankId);
        // Offset is sent as its plain decimal value, 20 as "20", with no toPageOffset conversion
        // as in RadioApi.
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        // RequestParams writes the nonce and timestamp into this same map, so both calls must run
        // before the map is handed to postRequest.
        RequestParams.putNonce(params);
        RequestParams.putTimestamp(params);
        ApiClient.getInstance().postRequest(ApiUrls.getRankContent(), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTAlbumFull>>() {
                    @Override
                    public IOTPage<IOTAlbumFull> success(String response) {
                        // The TypeToken fixes IOTAlbumFull as the page element type. Since the
                        // request matches the other two loaders, this type alone decides how the
                        // response is read.
                        Type type = new TypeToken<IOTPage<IOTAlbumFull>>() {
                        }.getType();
                        return JsonUtils.fromJson(response, type);
                    }
                });
    }

    /**
     * 获取排行榜主播内容
     *
     * @param rankId   榜单ID
     * @param offset   offset
     * @param limit    limit
     * @param callback 回调
     */
    public static <T> void loadRankAnnouncers(String rankId, int offset, int limit,
                                              final ResponseCallback<IOTPage<IOTAnnouncer>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("rank_id", rankId);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        RequestParams.putNonce(params);
        RequestParams.putTimestamp(params);
        // Same URL and fields as loadRankAlbums; only the parse target differs.
        ApiClient.getInstance().postRequest(ApiUrls.getRankContent(), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTAnnouncer>>() {
                    @Override
                    public IOTPage<IOTAnnouncer> success(String response) {
                        // Page elements are decoded as IOTAnnouncer here.
                        Type type = new TypeToken<IOTPage<IOTAnnouncer>>() {
                        }.getType();
                        return JsonUtils.fromJson(response, type);
                    }
                });
    }

    /**
     * 获取排行榜声音内容
     *
     * @param rankId   榜单ID
     * @param offset   offset
     * @param limit    limit
     * @param callback 回调
     */
    public static <T> void loadRankTracks(String rankId, int offset, int limit,
                                          final ResponseCallback<IOTPage<IOTTrackFull>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("rank_id", rankId);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        RequestParams.putNonce(params);
        RequestParams.putTimestamp(params);
        ApiClient.getInstance().postRequest(ApiUrls.getRankContent(), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTTrackFull>>() {
                    @Override
                    public IOTPage<IOTTrackFull> success(String response) {
                        // Page elements are decoded as IOTTrackFull here.
                        Type type = new TypeToken<IOTPage<IOTTrackFull>>() {
                        }.getType();
                        return JsonUtils.fromJson(response, type);
                    }
                });
    }
}
