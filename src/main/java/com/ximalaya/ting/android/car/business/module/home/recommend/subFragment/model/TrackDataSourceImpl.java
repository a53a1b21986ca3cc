/*
 * Fetches data for TrackDataSource from CardApi: a customized tab by card and page id, and a
 * card's track list by card and category id. Both methods wrap the caller's callback the same way.
 * They drop a null success result and forward errors as received, so the caller hears only about
 * non-null data or an ErrorResponse.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.TrackDataSource;
import com.ximalaya.ting.android.car.carbusiness.remote.CardApi;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public class TrackDataSourceImpl implements TrackDataSource {
    @Override
    public void loadCustomizedTab(Long cardId, int cardPageId, ResponseCallback<IOTCustomizedTabResult> callback) {
        // Same wrapping as the other customized-tab loaders: the caller's callback is reached only
        // through this anonymous one.
        CardApi.loadCustomizedTab(cardId, cardPageId, new ResponseCallback<IOTCustomizedTabResult>() {
            @Override
            public void onSuccess(IOTCustomizedTabResult result) {
                // With a null tab result no callback method runs, so the caller gets no answer for
                // this request.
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
    public void loadTrackList(long cardId, long categoryId, ResponseCallback<List<IOTTrackFull>> callback) {
        // The card id and category id go straight to CardApi.loadCardTracks; no paging arguments
        // are involved here.
        CardApi.loadCardTracks(cardId, categoryId, new ResponseCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> result) {
                // A null list is dropped, while an empty list is non-null and still reaches
                // onSuccess.
                if (result == null) {
                    return;
                }
                // Success is forwarded only when ObjectUtils.isNotEmpty accepts the callback.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Errors from CardApi reach the caller unchanged, under the same callback check.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
