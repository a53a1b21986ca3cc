/*
 * Network calls for channels and their tracks. Both go through ApiClient.postRequest with a
 * ResponseParser that turns the raw response string into the callback's type.
 * getOneKeyListenChannels parses a JSON list of the caller-given channel class through
 * HttpResult.fromJson and wraps it in OneKeyListenChannelList. getCommonTracks parses IOTTrackFull
 * items, converts each with asTrack, and returns them in a CommonTrackList.
 */
package com.ximalaya.ting.android.car.carbusiness.network;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannel;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannelList;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelApi {
    public static <T extends OneKeyListenChannel> void getOneKeyListenChannels(String channelProperty, ResponseCallback<OneKeyListenChannelList<T>> callback, Class<T> clz) {
        Map<String, String> params = new HashMap<>();
        // A null or empty channelProperty leaves the request with no channel_property parameter at
        // all.
        if (!TextUtils.isEmpty(channelProperty)) {
            params.put("channel_property", channelProperty);
        }
        ApiClient.getInstance().postRequest(ApiUrls.getOneKeyListenChannels(), params, callback, new ApiClient.ResponseParser<OneKeyListenChannelList<T>>() {
            @Override
            public OneKeyListenChannelList<T> success(String response) throws Exception {
                // clz is known only at run time, so getParameterized builds List<clz> for Gson.
                // Gson then creates instances of the caller's subclass. A type literal of List<T>
                // would lose T to erasure.
                TypeToken<?> builder = TypeToken.getParameterized(List.class, clz);
                List<T> data = HttpResult.fromJson(builder.getType(), response);
                return new OneKeyListenChannelList<T>(data);
            }
        });
    }

    public static void getCommonTracks(int channelId, ResponseCallback<CommonTrackList<Track>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url_support", "true");
        // String.replace swaps every "{id}" in the URL template for the channel id; channel 42,
        // for example, puts "42" where "{id}" stood.
        ApiClient.getInstance().postRequest(ApiUrls.getOneKeyListenTracks().replace("{id}", channelId + ""), params, callback,
                new ApiClient.ResponseParser<CommonTrackList<Track>>() {
                    @Override
                    public CommonTrackList<Track> success(String response) throws Exception {
                        // The anonymous TypeToken subclass keeps the full List<IOTTrackFull> type
                        // for parsing. The loop converts the items in response order.
                        List<IOTTrackFull> data = HttpResult.fromJson(new TypeToken<List<IOTTrackFull>>(){}.getType(), response);
                        List<Track> tracks = new ArrayList<>();
                        for(IOTTrackFull iotTrackFull : data) {
                            tracks.add(iotTrackFull.asTrack());
                        }
                        CommonTrackList<Track> trackList = CommonTrackList.newInstance();
                        trackList.setTracks(tracks);
                        return trackList;
                    }
                });
    }
}
