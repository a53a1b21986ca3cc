/*
 * Starts live-stream playback by fetching a room's play info through LiveApi and building one
 * Track per returned stream URL. It then records the stream URL, live id and user id in the
 * LivePlayQueue and LiveCollectModule singletons and plays the list from its first entry via
 * PlayTools. The two play methods run the same steps and differ only in whether the outcome is
 * reported to a caller's callback. Everything after the fetch runs inside the response callback,
 * so both methods return before playback starts.
 */
package com.ximalaya.ting.android.car.carbusiness.params;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLivePlay;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveTrackHelper {

    /**
     * Fire-and-forget variant: a null response or a failed request ends silently with nothing
     * played.
     */
    public static void playLiveFlv(String title,
                                   String tags,
                                   long roomId,
                                   long liveId,
                                   long uid,
                                   String coverSmall
    ) {
        LiveApi.fetchLivePlay(roomId, liveId, new ResponseCallback<IOTLivePlay>() {
            @Override
            public void onSuccess(IOTLivePlay iotLivePlay) {
                if (iotLivePlay == null) {
                    return;
                }
                // A null URL list is replaced by a list holding one null, so a single track is
                // still built and played; that track gets no data id and a null play URL.
                List<String> fly_urls = iotLivePlay.getFly_urls();
                if (fly_urls == null) {
                    fly_urls = new ArrayList<>(Collections.nCopies(1, null));
                }
                List<Track> playlist = new ArrayList<>();
                for (String url : fly_urls) {
                    Track liveTrack = new Track();
                    liveTrack.setTrackTitle(title);
                    liveTrack.setTrackTags(tags);
                    // The live id is set as the data id only on tracks that have a URL.
                    if (url != null) {
                        liveTrack.setDataId(liveId);
                    }
                    liveTrack.setPlayUrl32(url);
                    liveTrack.setLiveRoomId(roomId);
                    liveTrack.setKind("live_flv");
                    liveTrack.setCoverUrlSmall(coverSmall);
                    // Called once per URL, so the queue ends up holding the last URL of the list
                    // while playback starts at index 0.
                    LivePlayQueue.getInstance().setPlayUrl(url);
                    playlist.add(liveTrack);
                }
                // The ids are recorded after the list is built and before playback is requested.
                LivePlayQueue.getInstance().setIds(liveId, uid);
                LiveCollectModule.getInstance().setUserId(uid);
                // 播放第一个。
                PlayTools.playTrackList(AppContext.getContext(), playlist, 0);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {

            }
        });

    }

    /**
     * Runs the same steps as playLiveFlv and reports the outcome. A null response becomes onError
     * with code -1, and a fetch failure is passed on unchanged. onSuccess(null) fires right after
     * playback is requested. callback may be null.
     */
    public static void playLiveWithCallback(
            String title,
            String tags,
            long roomId,
            long liveId,
            long uid,
            String coverSmall,
            ResponseCallback<Void> callback
    ) {
        LiveApi.fetchLivePlay(roomId, liveId, new ResponseCallback<IOTLivePlay>() {
            @Override
            public void onSuccess(IOTLivePlay iotLivePlay) {
                if (iotLivePlay == null) {
                    if (callback != null) {
                        callback.onError(new ErrorResponse(-1, "iotLivePlay == null"));
                    }
                    return;
                }

                List<String> fly_urls = iotLivePlay.getFly_urls();
                if (fly_urls == null) {
                    fly_urls = new ArrayList<>(Collections.nCopies(1, null));
                }
                List<Track> playlist = new ArrayList<>();
                for (String url : fly_urls) {
                    Track liveTrack = new Track();
                    liveTrack.setTrackTitle(title);
                    liveTrack.setTrackTags(tags);
                    if (url != null) {
                        liveTrack.setDataId(liveId);
                    }
                    liveTrack.setPlayUrl32(url);
                    liveTrack.setLiveRoomId(roomId);
                    liveTrack.setKind("live_flv");
                    liveTrack.setCoverUrlSmall(coverSmall);
                    LivePlayQueue.getInstance().setPlayUrl(url);
                    playlist.add(liveTrack);
                }
                LivePlayQueue.getInstance().setIds(liveId, uid);
                LiveCollectModule.getInstance().setUserId(uid);
                // 播放第一个。
                PlayTools.playTrackList(AppContext.getContext(), playlist, 0);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Takes getIOTLive from each item in order. Null data gives an empty list, null results from
     * getIOTLive are added as they are, and elements of data must be non-null.
     */
    public static List<IOTLive> extractLives(List<LiveRecommendMulityItem> data) {
        List<IOTLive> lives = new ArrayList<>();
        if (data == null) {
            return lives;
        }

        for (int i = 0; i < data.size(); i++) {
            LiveRecommendMulityItem liveDataItem = data.get(i);
            lives.add(liveDataItem.getIOTLive());
        }
        return lives;
    }
}
