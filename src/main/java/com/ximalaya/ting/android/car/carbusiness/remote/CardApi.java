/*
 * Fetches home-page tab details, card details, card track lists and the home-page tab list from
 * the smart-device API. Each method fills a string map of form fields, adds a nonce and a
 * timestamp through RequestParams, then hands the map to the shared ApiClient instance. It also
 * passes the URL from ApiUrls, the caller's callback and a parser. The parser turns the raw
 * response string into the callback's result type, so results reach the caller only through that
 * callback and every method returns void.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.http.RequestParams;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendTab;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardApi {

    public static void loadCustomizedTab(Long tabId, Integer tabType,
                                         ResponseCallback<IOTCustomizedTabResult> callback) {
        Map<String, String> map = new HashMap<>();
        // Both parameters are boxed, and String.valueOf(Object) turns a null into the text "null"
        // rather than throwing, so that text is what gets sent.
        map.put("tab_id", String.valueOf(tabId));
        map.put("tab_type", String.valueOf(tabType));
        // RequestParams writes into this same map, so both calls have to run before postRequest
        // receives it.
        RequestParams.putNonce(map);
        RequestParams.putTimestamp(map);
        ApiClient.getInstance().postRequest(ApiUrls.getHomePageTabDetail(), map, callback,
                response -> {
                    // The anonymous TypeToken subclass keeps the full target type at runtime for
                    // Gson, and a new Gson instance is built for each response.
                    Type type = new TypeToken<IOTCustomizedTabResult>() {
                    }.getType();
                    return new Gson().fromJson(response, type);
                });
    }

    public static void loadCardInfo(long cardId, ResponseCallback<IOTCardVO> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("card_id", String.valueOf(cardId));
        RequestParams.putNonce(map);
        RequestParams.putTimestamp(map);
        ApiClient.getInstance().postRequest(ApiUrls.getCardById(), map, callback,
                response -> {
                    Type type = new TypeToken<IOTCardVO>() {
                    }.getType();
                    return new Gson().fromJson(response, type);
                });
    }

    public static void loadCardTracks(long cardId, long cardSegmentId,
                                      ResponseCallback<List<IOTTrackFull>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("card_id", "" + cardId);
        map.put("card_segment_id", "" + cardSegmentId);
        // mock_time_1 holds the epoch milliseconds read while the map is being built. It is
        // separate from the timestamp that RequestParams adds further down.
        map.put("mock_time_1", String.valueOf(System.currentTimeMillis()));
        // Latitude and longitude are checked one at a time, so a request can carry either, both or
        // neither. A null or empty value is left out rather than sent blank.
        String latitude = XmLocationModule.getInstance().getLatitude();
        String longitude = XmLocationModule.getInstance().getLongitude();
        if (!TextUtils.isEmpty(latitude)) {
            map.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            map.put("longitude", longitude);
        }
        String cityCode = XmLocationModule.getInstance().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            // Only the third underscore-separated part is sent: a code shaped like a_b_c yields c.
            // A code with fewer than three parts adds no city_code field at all.
            String[] split = cityCode.split("_");
            if (split.length > 2) {
                map.put("city_code", split[2]);
            }
        }
        RequestParams.putNonce(map);
        RequestParams.putTimestamp(map);
        ApiClient.getInstance().postRequest(ApiUrls.getCardTracks(), map, callback,
                response -> {
                    Type type = new TypeToken<List<IOTTrackFull>>() {
                    }.getType();
                    return new Gson().fromJson(response, type);
                });
    }

    public static void loadRecommendTabs(String pageVersion,
                                         ResponseCallback<IOTRecommendTab[]> callback) {
        Map<String, String> map = new HashMap<>();
        // pageVersion goes in as given and is the only business field. Unlike the other methods
        // here, the parser uses JsonUtils to build an IOTRecommendTab array instead of creating a
        // Gson instance.
        map.put("page_version", pageVersion);
        RequestParams.putNonce(map);
        RequestParams.putTimestamp(map);
        ApiClient.getInstance().postRequest(ApiUrls.getHomePageTabs(), map, callback,
                response -> JsonUtils.fromJson(response, new TypeToken<IOTRecommendTab[]>() {
                }.getType()));
    }
}
