/*
 * Implements TrackModel on three remote APIs: CardApi for card tracks and customized tabs,
 * AlbumTrackApi for the page that playTrack plays, and AccountApi for an album's play record. Each
 * method wraps the caller's ResponseCallback in one that filters the response first. playTrack
 * finds the requested track's index in the fetched page, reports success, and then hands the page
 * and index to PlayTools.playTrackPage.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.TrackModel;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.remote.CardApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public class TrackModelImpl implements TrackModel {

    @Override
    public void loadTrackList(long cardId, long categoryId, ResponseCallback<List<IOTTrackFull>> callback) {

        CardApi.loadCardTracks(cardId, categoryId, new ResponseCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> result) {
                // A null list never reaches the caller, but an empty one does.
                if (result == null) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void playTrack(long trackId, long cardId, ResponseCallback<String> callback) {
        // The ids are passed to getSortedTrackPage as strings, and the whole returned page, not
        // only the requested track, is later handed to PlayTools.
        AlbumTrackApi.getSortedTrackPage(String.valueOf(trackId), String.valueOf(cardId), true, new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(IOTPage<IOTTrackFull> iotTrackIOTPage) {
                // A missing page, a null item list or an empty one becomes an error for the
                // caller, and nothing is played.
                if (iotTrackIOTPage == null || iotTrackIOTPage.getItems() == null
                        || iotTrackIOTPage.getItems().isEmpty()) {
                    if (callback != null) {
                        callback.onError(new ErrorResponse(0, ""));
                    }
                    return;
                }
                // Start playback at the requested track, or at the first one if it is not in the page
                int startIndex = 0;
                // Example: with page ids 5, 9 and 12, a trackId of 9 gives startIndex 1, while a
                // trackId of 7 matches nothing and leaves startIndex at 0.
                for (int i = 0, size = iotTrackIOTPage.getItems().size(); i < size; i++) {
                    IOTTrackFull iotTrackFull = iotTrackIOTPage.getItems().get(i);
                    // Null entries are skipped rather than dereferenced, so a gap in the page does
                    // not stop the search.
                    if (iotTrackFull != null && iotTrackFull.getId() == trackId) {
                        startIndex = i;
                        break;
                    }
                }
                // Success is reported before playback is requested, so onSuccess means a usable
                // page was found, not that playback began.
                if (callback != null) {
                    callback.onSuccess("");
                }
                // Playback starts at startIndex within the full fetched page.
                PlayTools.playTrackPage(AppContext.getContext(), iotTrackIOTPage, startIndex);
            }
        });

    }

    @Override
    public void loadCustomizedTab(Long cardId, int cardPageId, ResponseCallback<IOTCustomizedTabResult> callback) {
        CardApi.loadCustomizedTab(cardId, cardPageId, new ResponseCallback<IOTCustomizedTabResult>() {
            @Override
            public void onSuccess(IOTCustomizedTabResult result) {
                if (result == null) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void loadPlayRecord(long albumId, ResponseCallback<IOTSinglePlayRecord> callback) {
        // Unlike the other loaders, this one applies no filtering to the record before passing it
        // on.
        AccountApi.getAlbumPlayRecord(albumId, new ResponseCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord result) {
                // Unlike the error path, this line calls the callback without a null check, so
                // callers must pass a non-null callback; a null record is forwarded as is.
                callback.onSuccess(result);
            }

            @Override
            public void onError(ErrorResponse error) {
                // Errors are forwarded only when a callback was supplied.
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
