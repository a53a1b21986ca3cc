/*
 * Implements the boutique data calls by forwarding each request to a remote API class and adapting
 * its reply to the caller's ResponseCallback. Card tracks and play records are relayed with light
 * null handling, and detail data passes straight through. fetchTrackIndex goes further: it locates
 * the chosen track in a sorted page, starts playback of that page itself, and reports only an
 * empty string as success.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.remote.BoutiqueApi;
import com.ximalaya.ting.android.car.carbusiness.remote.CardApi;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public class BoutiqueModelImpl implements BoutiqueModel {

    @Override
    public void fetchTracks(long cardId, long orderId,
                            ResponseCallback<List<IOTTrackFull>> callback) {
        CardApi.loadCardTracks(cardId, orderId, new ResponseCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> data) {
                // A null list returns here without calling either callback method, so the caller
                // gets no reply at all.
                if (data == null) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(response);
                }
            }
        });
    }


    @Override
    public void fetchTrackIndex(long trackId, long albumId,
                                ResponseCallback<String> callback) {
        // Requests a sorted page of the album's tracks for this track id; the true flag is passed
        // through unchanged to getSortedTrackPage.
        AlbumTrackApi.getSortedTrackPage(String.valueOf(trackId), String.valueOf(albumId), true,
                new ResponseCallback<IOTPage<IOTTrackFull>>() {

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (callback != null) {
                            callback.onError(errorResponse);
                        }
                    }

                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> page) {

                        // 第一个
                        int currentIndex = 0;

                        // The index falls back to 0 when the track is not found: for item ids 11,
                        // 12, 13 and trackId 12 the loop stops at 1, while trackId 99 plays from
                        // position 0.
                        if (page != null && page.getItems() != null && !page.getItems().isEmpty()) {
                            final int size = page.getItems().size();

                            for (int i = 0; i < size; i++) {
                                IOTTrackFull result = page.getItems().get(i);
                                // Null entries are skipped but keep their position, so the index
                                // stays aligned with the page handed to playTrackPage.
                                if (result == null) {
                                    continue;
                                }
                                if (result.getId() == trackId) {
                                    // 目标节目的位置
                                    currentIndex = i;
                                    break;
                                }
                            }

                            // Success is signalled with an empty string before playback starts;
                            // the index never reaches the caller, only playTrackPage.
                            if (callback != null) {
                                callback.onSuccess("");
                            }
                            PlayTools.playTrackPage(AppContext.getContext(), page, currentIndex);
                        } else {
                            // A null page or empty item list is reported as an error with code 0
                            // and an empty message, and nothing is played.
                            if (callback != null) {
                                callback.onError(new ErrorResponse(0, ""));
                            }
                        }
                    }
                });
    }

    @Override
    public void fetchDetail(int tabId, int tabType, ResponseCallback<IOTDetail> callback) {
        // Hands the callback straight to the API, so null and error handling are whatever
        // getBoutiqueDetail does.
        BoutiqueApi.getBoutiqueDetail(tabId, tabType, callback);
    }

    @Override
    public void fetchSinglePlayRecord(long trackId, ResponseCallback<IOTSinglePlayRecord> callback) {
        // The id goes to getAlbumPlayRecord; the record reaches the callback unchanged, null
        // included, while errors go only to a non-null callback.
        AccountApi.getAlbumPlayRecord(trackId, new ResponseCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }
}
